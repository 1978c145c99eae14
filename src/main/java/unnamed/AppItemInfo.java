/*
 * Holds the display and package data of one app item: titles, URLs, package and version, author,
 * description, tag, an expiry time, a level and a sort order. The nine string fields declared
 * first start as empty strings, so their getters return "" rather than null until a caller stores
 * null. Equality and hashing use only versionName.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class AppItemInfo {

	private String title = "";
	private String summary = "";
	private String url = "";
	private String iconUrl = "";
	private String packageName = "";
	private String versionName = "";
	private String author = "";
	private String description = "";
	private String tag = "";
	private long expireTimeField;// 过期时间
	private String tip;// 提示
	private int level;
	private String caption;
	private String detail;
	private int sortOrder;

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String adSummary) {
		this.summary = adSummary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String adUrl) {
		this.url = adUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String mUrl) {
		this.iconUrl = mUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String mPackageName) {
		this.packageName = mPackageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String mVersionName) {
		this.versionName = mVersionName;
	}

	public String getDescription() {
		return description;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getExpireTime() {
		return expireTimeField;
	}

	public void setExpireTime(long expireTime) {
		this.expireTimeField = expireTime;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	@Override
	public boolean equals(Object o) {
		// Only versionName is compared, and the other item's versionName must be non-null. Two
		// items with versionName "2.1" but different titles are equal, so a HashSet keeps one of
		// them.
		if (o instanceof AppItemInfo) {
			AppItemInfo info = (AppItemInfo) o;
			return info.versionName.equals(this.versionName);
		}
		// Any object that is not an AppItemInfo falls through to Object.equals, which compares
		// identity and so returns false here, because o cannot be this instance.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Uses the same single field as equals, so equal items share a hash; a null versionName
		// hashes to 0 instead of throwing.
		return versionName == null ? 0 : versionName.hashCode();
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<AppItemInfo> CREATOR = new Parcelable.Creator<AppItemInfo>() {
		@Override
		public AppItemInfo createFromParcel(Parcel parcel) {
			AppItemInfo item = null;

			return item;
		}

		@Override
		public AppItemInfo[] newArray(int size) {
			return new AppItemInfo[size];
		}
	};
}
