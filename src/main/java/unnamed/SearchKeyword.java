/*
 * Holds one keyword as a plain bean with no checks, so unset fields keep Java's defaults (0, or
 * null for the object fields).
 */
package unnamed;

import com.priravan.market.model.LaunchBaseInfo;

/**
 * A search keyword: hot keywords (type 1 text, 2 app, 4 and 5 with an image) and suggestions, with
 * where it leads.
 */
public class SearchKeyword extends AppRef {

	/**
	 * SearchDataManager sorts type 2 to the front of the hot keywords, keeping the relative order
	 * of the rest. Its getKeywords keeps only types 1 and 4 for the main screen's search box.
	 */
	private int type;
	/**
	 * SearchDataManager lists each distinct keyword once in getTopKeywords. In getSuggestKeywords
	 * it maps the keyword's lower-case form to the keyword itself, for example "qq" to "QQ", so a
	 * null keyword makes that call throw.
	 */
	private String keyword;
	private String word;
	private String iconUrl;
	private String imageUrl;
	private String packageName;
	private int versionCode;
	private int showFlag;
	private String extra;
	private String suggestColor;
	private LaunchBaseInfo launchInfo;
	private String color;
	private int fixed;
	private long appId;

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

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setShowFlag(int showFlag) {
		this.showFlag = showFlag;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getSuggestColor() {
		return suggestColor;
	}

	public void setSuggestColor(String suggestColor) {
		this.suggestColor = suggestColor;
	}

	public LaunchBaseInfo getLaunchInfo() {
		return launchInfo;
	}

	public void setLaunchInfo(LaunchBaseInfo launchInfo) {
		this.launchInfo = launchInfo;
	}

	/** The text colour ("#rrggbb"), empty for the default one. */
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/** 1 when an app keyword keeps its slot on the search page. */
	public int getFixed() {
		return fixed;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}
}
