package unnamed;

/**
 * An entry of the bar under search results: a related keyword to search (type 0) or an app to
 * open (type 1).
 */
public class FeaturedAppEntry extends AppRef {

	private int type;
	private String keyword;
	private long appId;
	private String appName;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
