package unnamed;

/**
 * What a feed keeps of an app card whose state changed (downloaded, installed) so the card shows
 * that state again when the feed is rebuilt: the app's id and its download state.
 */
public class CachedInfo {

	private final long appId;
	private final int state;

	public CachedInfo(long appId, int state) {
		this.appId = appId;
		this.state = state;
	}

	public long getAppId() {
		return appId;
	}

	/** A DownloadManager state. */
	public int getState() {
		return state;
	}
}
