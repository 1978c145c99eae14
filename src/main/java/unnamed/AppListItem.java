package unnamed;

/**
 * One row of an app list that is not a plain app: a banner, card or group that the server
 * places at a slot between the apps. {@link #getStyle()} and {@link #getLayoutType()} choose how
 * the row's holder draws it.
 */
public class AppListItem extends FeedContent {

	private String title;
	private String subtitle;
	private String iconUrl;
	private int style;
	private int layoutType;
	private int slot = -1;
	private com.priravan.market.model.AppInfo appInfo;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	/** The place a list gives the entry among its ads and banners; -1 for none yet. */
	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	/** The slot (getPosition) under the name a sectioned list gives it: the section it goes in. */
	public int getItemIndex() {
		return getPosition();
	}

	public void setItemIndex(int index) {
		setPosition(index);
	}

	/** Whether the entry was moved behind the loaded rows (isAppended). */
	public boolean isPinned() {
		return isAppended();
	}

	public void setPinned(boolean pinned) {
		setAppended(pinned);
	}

	/** The app the entry is about, or null. */
	public com.priravan.market.model.AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(com.priravan.market.model.AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	private ReportData reportData;

	/** What the entry's views and shares report back to the server, or null. */
	public ReportData getReportData() {
		return reportData;
	}

	public void setReportData(ReportData reportData) {
		this.reportData = reportData;
	}
}
