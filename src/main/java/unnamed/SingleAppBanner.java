package unnamed;

import com.priravan.market.model.AppInfo;

/**
 * A list entry built around one app: a banner image or card with the app's row and download
 * button. {@link #getStyle()} picks the layout (1 the large card, 4 the post card, 3 the small
 * one); {@link #getBadge()} is the corner badge, {@link #getLabel()} the tag line and
 * {@link #getContent()} the body text.
 */
public class SingleAppBanner extends AppListItem {

	private AppInfo app;
	private String badge;
	private String label;
	private String content;
	private String imageUrl;

	public AppInfo getApp() {
		return app;
	}

	public void setApp(AppInfo app) {
		this.app = app;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	private int state;
	private final AppState appState = new AppState();

	/** The state of the card's app as the card shows it (2: installed, shown as it is). */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** What the card keeps of its app's state, to show it again when its feed is rebuilt. */
	public AppState getAppState() {
		return appState;
	}

	/** The state a card's app took (downloaded, installed) as a list cached it. */
	public static class AppState {
		private CachedInfo cachedInfo;

		public void setCachedInfo(CachedInfo cachedInfo) {
			this.cachedInfo = cachedInfo;
		}
	}
}
