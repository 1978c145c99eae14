package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app as the market lists it.
 */
public class AppInfo extends BaseAppInfo implements Parcelable {

	private java.util.List<AreaItemInfo> areaItems;

	private long id;
	private String packageName;
	private String appName;
	private int versionCode;
	private String versionName;
	private long size;
	private String iconUrl;
	private String downloadUrl;
	private String md5;
	private String patchUrl;
	private long patchSize;

	public AppInfo() {
	}

	protected AppInfo(Parcel in) {
		id = in.readLong();
		packageName = in.readString();
		appName = in.readString();
		versionCode = in.readInt();
		versionName = in.readString();
		size = in.readLong();
		iconUrl = in.readString();
		downloadUrl = in.readString();
		md5 = in.readString();
		patchUrl = in.readString();
		patchSize = in.readLong();
		detailType = in.readInt();
		webTitle = in.readString();
		webUrl = in.readString();
		extraInfo = in.readString();
		brief = in.readString();
		downloadCount = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(packageName);
		dest.writeString(appName);
		dest.writeInt(versionCode);
		dest.writeString(versionName);
		dest.writeLong(size);
		dest.writeString(iconUrl);
		dest.writeString(downloadUrl);
		dest.writeString(md5);
		dest.writeString(patchUrl);
		dest.writeLong(patchSize);
		dest.writeInt(detailType);
		dest.writeString(webTitle);
		dest.writeString(webUrl);
		dest.writeString(extraInfo);
		dest.writeString(brief);
		dest.writeLong(downloadCount);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel in) {
			return new AppInfo(in);
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/** Size of the full APK in bytes. */
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/** Where the full APK is fetched; a relative path is resolved against the server address. */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/** MD5 of the full APK, also the check of a patched one. */
	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/** Incremental patch from the installed version, empty when the server offers none. */
	public String getPatchUrl() {
		return patchUrl;
	}

	public void setPatchUrl(String patchUrl) {
		this.patchUrl = patchUrl;
	}

	public long getPatchSize() {
		return patchSize;
	}

	/**
	 * How the copy installed on the device stands to this version: 0 not installed or up to
	 * date, 1 older (a full update), 2 older and a patch updates it (getPatchSize).
	 */
	public int getUpdateState() {
		android.content.Context context = com.priravan.market.app.MarketApplication.getContext();
		android.content.pm.PackageInfo installed = context == null || packageName == null ? null
				: com.priravan.market.control.AppManager.getInstance(context).getPackageInfo(packageName);
		if (installed == null || installed.versionCode >= versionCode) {
			return 0;
		}
		return patchSize > 0 && patchUrl != null && patchUrl.length() > 0 ? 2 : 1;
	}

	public void setPatchSize(long patchSize) {
		this.patchSize = patchSize;
	}

	// Fields of the list rows (AppInfoRequest) and of the rows' request-specific tails.
	private long downloadCount;
	private int rating;
	private String brief;
	private int flags;
	private String depotInfo;
	private String hitInfo;
	private boolean recommendFlag;
	private String recommendInfo;

	public long getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(long downloadCount) {
		this.downloadCount = downloadCount;
	}

	/** Stars, 0 to 5. */
	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	/** One line about the app. */
	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	/** Bit 1: a list's fixed entry; bit 2: dropped from fill lists once installed. */
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/** The items of the app's area (news, guides) a list shows with it; null when none. */
	public java.util.List<AreaItemInfo> getAreaItems() {
		return areaItems;
	}

	public void setAreaItems(java.util.List<AreaItemInfo> areaItems) {
		this.areaItems = areaItems;
	}

	public String getDepotInfo() {
		return depotInfo;
	}

	public void setDepotInfo(String depotInfo) {
		this.depotInfo = depotInfo;
	}

	/** Why a search suggestion hit this app. */
	public String getHitInfo() {
		return hitInfo;
	}

	public void setHitInfo(String hitInfo) {
		this.hitInfo = hitInfo;
	}

	/** Whether apps are recommended under the app's row once it is downloaded. */
	public boolean isRecom() {
		return recommendFlag;
	}

	public void setRecom(boolean recommendFlag) {
		this.recommendFlag = recommendFlag;
	}

	public String getRecommendInfo() {
		return recommendInfo;
	}

	public void setRecommendInfo(String recommendInfo) {
		this.recommendInfo = recommendInfo;
	}

	// How lists open the app: its details screen, or (detail type 2) its web page.
	private int detailType;
	private String webTitle;
	private String webUrl;
	private String extraInfo;

	/** 2: the app is shown as a web page ({@link #getWebUrl()}) instead of the details screen. */
	public int getDetailType() {
		return detailType;
	}

	public void setDetailType(int detailType) {
		this.detailType = detailType;
	}

	public String getWebTitle() {
		return webTitle;
	}

	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	/** What the app's web page and download report back to the server. */
	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	// ---- search results and web pages

	/** The name of the app's category (search results carry it). */
	private String category;
	/** Statistics info that goes with the app's downloads. */
	private String statInfo;
	/** The channel tag the app was bound to, null before. */
	private String channelTag;
	/** The page kind the app is shown on (7 a web detail page). */
	private int mobileType;
	/** How the app's button acts: 2 shows actionText in place of "download", 8 a web detail page. */
	private int downloadAction;
	private String actionText;
	/** Whether the row is an ad; a tapped ad opens its details directly (directDetail). */
	private boolean ad;
	private boolean directDetail;
	private String label;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getStatInfo() {
		return statInfo;
	}

	public String getChannelTag() {
		return channelTag;
	}

	public void setMobileType(int mobileType) {
		this.mobileType = mobileType;
	}

	public int getDownloadAction() {
		return downloadAction;
	}

	public void setDownloadAction(int downloadAction) {
		this.downloadAction = downloadAction;
	}

	public String getActionText() {
		return actionText;
	}

	public boolean isAd() {
		return ad;
	}

	/** The word shown beside the app in a list (an ad's mark, say); null for none. */
	public String getLabel() {
		return label;
	}

	public void setDirectDetail(boolean directDetail) {
		this.directDetail = directDetail;
	}

	// How a list shows the app's row; not parceled.
	private String categoryName;
	private int position = -1;
	private int displayType;
	private boolean hitItem;
	private boolean official;
	private boolean recommended;
	private boolean clickDisabled;
	private int launchType;
	private Integer downloadState;
	private unnamed.RatingInfo ratingInfo;

	/** The name of the app's category. */
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/** The row the app was tapped in, for the statistics of what it leads to; -1 for none. */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/** 4: the row is shown expanded, with the apps recommended under it. */
	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	/** Whether the recommendations under the row were shown already. */
	public boolean isHitItem() {
		return hitItem;
	}

	public void setHitItem(boolean hitItem) {
		this.hitItem = hitItem;
	}

	public boolean isOfficial() {
		return official;
	}

	public void setOfficial(boolean official) {
		this.official = official;
	}

	/** Whether the market recommends the app (a badge after its name). */
	public boolean isRecommended() {
		return recommended;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	/** A row that does not open the details when tapped (a placeholder of a list). */
	public boolean isClickDisabled() {
		return clickDisabled;
	}

	public void setClickDisabled(boolean clickDisabled) {
		this.clickDisabled = clickDisabled;
	}

	/** 3: an app bought in the market, whose download task goes once it was opened. */
	public int getLaunchType() {
		return launchType;
	}

	public void setLaunchType(int launchType) {
		this.launchType = launchType;
	}

	/** The download state the list had for the app when it was loaded, or null. */
	public Integer getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(Integer downloadState) {
		this.downloadState = downloadState;
	}

	/** What was loaded for the row after the user acted on it, or null. */
	public unnamed.RatingInfo getRatingInfo() {
		return ratingInfo;
	}

	public void setRatingInfo(unnamed.RatingInfo ratingInfo) {
		this.ratingInfo = ratingInfo;
	}

	private String source;
	private int linkType;
	private String linkText;
	private boolean forceDownload;

	/** Where a download of the app was started from (the list's stat path). */
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/** 2 when the app's button opens a web page (titled getLinkText()) instead of downloading. */
	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public String getLinkText() {
		return linkText;
	}

	public void setLinkText(String linkText) {
		this.linkText = linkText;
	}

	/** Whether the app downloads even when this version is installed. */
	public boolean isForceDownload() {
		return forceDownload;
	}

	public void setForceDownload(boolean forceDownload) {
		this.forceDownload = forceDownload;
	}

	private String reportCode;

	/** The code the server gave the app for reports of how far a list was seen; empty for none. */
	public String getReportCode() {
		return reportCode;
	}

	public void setReportCode(String reportCode) {
		this.reportCode = reportCode;
	}

	// ------------------------------------------------------------------ for the app lists

	private int sourceType;
	private long extraSize;
	private int listFlag;

	/** The app's name (getAppName), as the lists call it. */
	public String getName() {
		return getAppName();
	}

	/** The place of the app in the list it was tapped in (setPosition). */
	public void setListPosition(int position) {
		setPosition(position);
	}

	public void setClickPosition(int position) {
		setPosition(position);
	}

	/** Whether a tap on the app's row opens no details (isClickDisabled). */
	public boolean isDetailDisabled() {
		return isClickDisabled();
	}

	/** The apps recommended with this one, once loaded for its row. */
	public java.util.List<AppInfo> getRecommendApps() {
		return getRatingInfo() == null ? null : getRatingInfo().getApps();
	}

	/** Whether the row tells when the app can be updated; the lists show it for every app. */
	public boolean isUpdateVisible() {
		return true;
	}

	/** The app's size as a row shows it. */
	public String getSizeText() {
		return unnamed.CacheConstants.formatSize(getSize());
	}

	/** How the app came to the list: 3 an app kept by the account, whose task is cleared once opened. */
	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getDownloadSource() {
		return getSourceType();
	}

	public int getInstallType() {
		return getSourceType();
	}

	/** The size of the data the app downloads besides its package, 0 for none. */
	public long getExtraSize() {
		return extraSize;
	}

	public void setExtraSize(long extraSize) {
		this.extraSize = extraSize;
	}

	/** The app's download state (getDownloadState), as the sectioned lists call it. */
	public Integer getState() {
		return getDownloadState();
	}

	/** The flag the top lists give an app row (its last field). */
	public int getListFlag() {
		return listFlag;
	}

	public void setListFlag(int listFlag) {
		this.listFlag = listFlag;
	}

	private int summaryType;
	private String summaryData;

	/** The kind of the summary line the server sent for the app. */
	public int getSummaryType() {
		return summaryType;
	}

	public void setSummaryType(int summaryType) {
		this.summaryType = summaryType;
	}

	/** The summary line the server sent for the app. */
	public String getSummaryData() {
		return summaryData;
	}

	public void setSummaryData(String summaryData) {
		this.summaryData = summaryData;
	}

	private int rank;
	private String signature;
	private String referrer;
	private boolean reinstallNeeded;

	/** The app's place in the ranking its list shows. */
	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/** The signature of the app's package, as the server has it. */
	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/** The app's package name, as the banner panels name it. */
	public String getPackageId() {
		return getPackageName();
	}

	/** The list or banner the app was opened from, for the statistics of its download. */
	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	/** Whether the installed package must be removed before this one installs (its signature differs). */
	public boolean needsReinstall() {
		return reinstallNeeded;
	}

	public void setReinstallNeeded(boolean reinstallNeeded) {
		this.reinstallNeeded = reinstallNeeded;
	}

	/** The detail type (2: details are a web page), as the banner lists name it. */
	public int getDownloadType() {
		return getDetailType();
	}

	public int getType() {
		return getDetailType();
	}

	/** The source type (3: an app the account keeps), as the banner lists name it. */
	public int getMode() {
		return getSourceType();
	}

	/** The summary line the server sent (getSummaryData). */
	public String getSummary() {
		return getSummaryData();
	}
}
