package unnamed;

import com.priravan.market.model.AppInfo;

/**
 * One row of a feed as the server sends it: an app ({@link #getType()} 0, {@link #getAppInfo()})
 * or another list entry (type 1, {@link #getItem()}). {@link #getExtra()} is the row's key, so the
 * same row from two pages is seen as one.
 */
public class FeedItem {

	private int type;
	private String extra;
	private AppInfo appInfo;
	private AppListItem item;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public AppListItem getItem() {
		return item;
	}

	public void setItem(AppListItem item) {
		this.item = item;
	}
}
