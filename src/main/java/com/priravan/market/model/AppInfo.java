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

	/** The app's category (search results carry its name; details its id and name too). */
	private TagInfo category;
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

	public TagInfo getCategory() {
		return category;
	}

	/** A category known by its name only. */
	public void setCategory(String category) {
		this.category = new TagInfo(null, category, 0);
	}

	public void setCategory(TagInfo category) {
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

	public boolean isOfficial() {
		return official;
	}

	/** Whether the market recommends the app (a badge after its name). */
	public boolean isRecommended() {
		return recommended;
	}

	/** A row that does not open the details when tapped (a placeholder of a list). */
	public boolean isClickDisabled() {
		return clickDisabled;
	}

	/** 3: an app bought in the market, whose download task goes once it was opened. */
	public int getLaunchType() {
		return launchType;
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

	public String getLinkText() {
		return linkText;
	}

	/** Whether the app downloads even when this version is installed. */
	public boolean isForceDownload() {
		return forceDownload;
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

	/** The summary line the server sent for the app. */
	public String getSummaryData() {
		return summaryData;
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

	/** The detail type (2: details are a web page), as the banner lists name it. */
	public int getDownloadType() {
		return getDetailType();
	}

	public int getType() {
		return getDetailType();
	}

	public void setType(int type) {
		setDetailType(type);
	}

	/** The source type (3: an app the account keeps), as the banner lists name it. */
	public int getMode() {
		return getSourceType();
	}

	/** The summary line the server sent (getSummaryData). */
	public String getSummary() {
		return getSummaryData();
	}

	// ---- the app's details (an app's detail page loads them, AppDetailRequest); not parceled

	private String description;
	private String updateInfo;
	private String changeLog;
	private String updateDate;
	private String systemRequirement;
	private String language;
	private String author;
	private int authorAppCount;
	private java.util.List<TagInfo> tags = new java.util.ArrayList<TagInfo>();
	private int categoryId;
	private int categoryType;
	private java.util.List<AppPermission> permissions = new java.util.ArrayList<AppPermission>();
	private java.util.List<String> screenshots = new java.util.ArrayList<String>();
	private java.util.List<String> wifiScreenshots = new java.util.ArrayList<String>();
	private java.util.List<String> screenshotPics = new java.util.ArrayList<String>();
	private java.util.List<String> wifiScreenshotPics = new java.util.ArrayList<String>();
	private java.util.List<unnamed.ScreenshotInfo> screenshotVideos;
	private java.util.List<AppOsaeInfo> osaeInfos = new java.util.ArrayList<AppOsaeInfo>();
	private String contactFlag;
	private long forumId;
	private int followType;
	private java.util.List<GiftInfo> gifts = new java.util.ArrayList<GiftInfo>();
	private java.util.List<AreaItemInfo> activities = new java.util.ArrayList<AreaItemInfo>();
	private String openTestTime;
	private String newServerTime;
	private boolean moreAreaItems;
	private String recommendTag;
	private String sourceTag;
	private String extraImageUrl;
	private String decorUrl;
	private String gifUrl;
	private String coverUrl;
	private BannerVideoInfo bannerVideo;
	private int score;
	private boolean localApp;
	private int viewType;
	private boolean available;
	private String buttonText;
	private int saleType;
	private String saleText;

	/** The id, as the detail and area pages name it. */
	public long getAppId() {
		return getId();
	}

	/** The detail type (2: details are a web page), as the area and topic pages name it. */
	public int getAppType() {
		return getDetailType();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** What the version the user updates to brings (shown on a page opened for an update). */
	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	/** What this version changed (shown while the installed app can be updated). */
	public String getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	/** The Android versions the app runs on; empty for any. */
	public String getSystemRequirement() {
		return systemRequirement;
	}

	public void setSystemRequirement(String systemRequirement) {
		this.systemRequirement = systemRequirement;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/** How many apps the market has of the app's author, this one included. */
	public int getAuthorAppCount() {
		return authorAppCount;
	}

	public void setAuthorAppCount(int authorAppCount) {
		this.authorAppCount = authorAppCount;
	}

	public java.util.List<TagInfo> getTags() {
		return tags;
	}

	public void setTags(java.util.List<TagInfo> tags) {
		this.tags = tags == null ? new java.util.ArrayList<TagInfo>() : tags;
	}

	/** The id of the app's category. */
	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	/** 1 an app, 2 a game. */
	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public java.util.List<AppPermission> getPermissions() {
		return permissions;
	}

	public void setPermissions(java.util.List<AppPermission> permissions) {
		this.permissions = permissions == null ? new java.util.ArrayList<AppPermission>() : permissions;
	}

	/** The screenshot thumbnails. */
	public java.util.List<String> getScreenshots() {
		return screenshots;
	}

	public void setScreenshots(java.util.List<String> screenshots) {
		this.screenshots = screenshots;
	}

	/** The screenshot thumbnails in the quality for Wi-Fi. */
	public java.util.List<String> getWifiScreenshots() {
		return wifiScreenshots;
	}

	public void setWifiScreenshots(java.util.List<String> wifiScreenshots) {
		this.wifiScreenshots = wifiScreenshots;
	}

	/** The screenshots at full size. */
	public java.util.List<String> getScreenshotPics() {
		return screenshotPics;
	}

	public void setScreenshotPics(java.util.List<String> screenshotPics) {
		this.screenshotPics = screenshotPics;
	}

	/** The screenshots at full size in the quality for Wi-Fi. */
	public java.util.List<String> getWifiScreenshotPics() {
		return wifiScreenshotPics;
	}

	public void setWifiScreenshotPics(java.util.List<String> wifiScreenshotPics) {
		this.wifiScreenshotPics = wifiScreenshotPics;
	}

	/** Per screenshot, the video it stands for (no video address: a picture); null for none. */
	public java.util.List<unnamed.ScreenshotInfo> getScreenshotVideos() {
		return screenshotVideos;
	}

	public void setScreenshotVideos(java.util.List<unnamed.ScreenshotInfo> screenshotVideos) {
		this.screenshotVideos = screenshotVideos;
	}

	/** The safety checks the app passed. */
	public java.util.List<AppOsaeInfo> getOsaeInfos() {
		return osaeInfos;
	}

	public void setOsaeInfos(java.util.List<AppOsaeInfo> osaeInfos) {
		this.osaeInfos = osaeInfos;
	}

	/** "1" when the page offers to contact the market's service about the app. */
	public String getContactFlag() {
		return contactFlag;
	}

	public void setContactFlag(String contactFlag) {
		this.contactFlag = contactFlag;
	}

	/** The app's forum, 0 for none. */
	public long getForumId() {
		return forumId;
	}

	public void setForumId(long forumId) {
		this.forumId = forumId;
	}

	/** 1 when users can follow the app. */
	public int getFollowType() {
		return followType;
	}

	public void setFollowType(int followType) {
		this.followType = followType;
	}

	/** The gift packs of the app. */
	public java.util.List<GiftInfo> getGifts() {
		return gifts;
	}

	public void setGifts(java.util.List<GiftInfo> gifts) {
		this.gifts = gifts == null ? new java.util.ArrayList<GiftInfo>() : gifts;
	}

	/** The app's events. */
	public java.util.List<AreaItemInfo> getActivities() {
		return activities;
	}

	public void setActivities(java.util.List<AreaItemInfo> activities) {
		this.activities = activities;
	}

	/** When the app's open test starts; empty for none. */
	public String getOpenTestTime() {
		return openTestTime;
	}

	public void setOpenTestTime(String openTestTime) {
		this.openTestTime = openTestTime;
	}

	/** When the app's game opens a new server; empty for none. */
	public String getNewServerTime() {
		return newServerTime;
	}

	public void setNewServerTime(String newServerTime) {
		this.newServerTime = newServerTime;
	}

	/** Whether the app's area has more items than getAreaItems holds. */
	public boolean hasMoreAreaItems() {
		return moreAreaItems;
	}

	public void setMoreAreaItems(boolean moreAreaItems) {
		this.moreAreaItems = moreAreaItems;
	}

	/** The tag of the recommendations that go with the app. */
	public String getRecommendTag() {
		return recommendTag;
	}

	public void setRecommendTag(String recommendTag) {
		this.recommendTag = recommendTag;
	}

	/** The tag of the list the app was found in, for the statistics of its videos. */
	public String getSourceTag() {
		return sourceTag;
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	public String getExtraImageUrl() {
		return extraImageUrl;
	}

	/** A frame drawn over the app's icon; empty for none. */
	public String getDecorUrl() {
		return decorUrl;
	}

	public void setDecorUrl(String decorUrl) {
		this.decorUrl = decorUrl;
	}

	/** A moving icon; empty for none. */
	public String getGifUrl() {
		return gifUrl;
	}

	public void setGifUrl(String gifUrl) {
		this.gifUrl = gifUrl;
	}

	/** The cover of the video at the top of the detail page. */
	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	/** The video at the top of the detail page, null for none. */
	public BannerVideoInfo getBannerVideo() {
		return bannerVideo;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/** The size of the package (getSize). */
	public long getApkSize() {
		return getSize();
	}

	/** The size of the package as text. */
	public String getApkSizeText() {
		return unnamed.CacheConstants.formatSize(getSize());
	}

	/** The size a list shows beside the app (getSize; the size text tells a patch apart). */
	public long getUpdateSize() {
		return getSize();
	}

	/** Whether the app is a package found on the device rather than one of the market's. */
	public boolean isLocalApp() {
		return localApp;
	}

	public void setLocalApp(boolean localApp) {
		this.localApp = localApp;
	}

	/** How a list draws the app's row (9: a web app). */
	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	/** Whether a tap on the row is ignored (isClickDisabled). */
	public boolean isDisabled() {
		return isClickDisabled();
	}

	/**
	 * Whether the app is to be downloaded even where it is installed (a topic's button then
	 * offers the download, not open or update).
	 */
	public boolean isAvailable() {
		return available;
	}

	/** The same as isAvailable, as the banner topics name it. */
	public boolean needsDownload() {
		return isAvailable();
	}

	/** The text of the app's button when its details are a web page. */
	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	/** The same as getButtonText, as the topic rows name it. */
	public String getOptLabel() {
		return getButtonText();
	}

	/** 2 when the app is only sold ahead (a presale page opens instead of a download). */
	public int getSaleType() {
		return saleType;
	}

	public String getSaleText() {
		return saleText;
	}

	// ---- the gift or test code of the app's page (a gift, open test or new server)

	private long giftId;
	private int giftType;
	private int giftState;
	private String giftCode;
	private int serverStatus;
	private String extraParam;
	private int chargeType;

	/** The gift (test code pack) the page hands out. */
	public long getGiftId() {
		return giftId;
	}

	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}

	/** The same as getGiftId, as the area pages name it. */
	public long getGrabId() {
		return getGiftId();
	}

	/** 1 a new server's code, else a gift's. */
	public int getGiftType() {
		return giftType;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

	/** The same as getGiftType, as the area pages name it. */
	public int getSpecialType() {
		return getGiftType();
	}

	/** 1 the user took the code, -1 taking it failed, 0 not tried. */
	public int getGiftState() {
		return giftState;
	}

	public void setGiftState(int giftState) {
		this.giftState = giftState;
	}

	/** The same as setGiftState, as the area pages name it. */
	public void setObtainState(int state) {
		setGiftState(state);
	}

	/** The code the user took. */
	public String getCode() {
		return giftCode;
	}

	public void setGiftCode(String giftCode) {
		this.giftCode = giftCode;
	}

	/** The same as getCode, as the area pages name it. */
	public String getActivateCode() {
		return getCode();
	}

	public void setActivateCode(String code) {
		setGiftCode(code);
	}

	/** 0 while the test or server has not started yet. */
	public int getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(int serverStatus) {
		this.serverStatus = serverStatus;
	}

	/** The same as getServerStatus, as the area pages name it. */
	public int getStartState() {
		return getServerStatus();
	}

	/** Extra parameters the app's download and area requests carry. */
	public String getExtraParam() {
		return extraParam;
	}

	public void setExtraParam(String extraParam) {
		this.extraParam = extraParam;
	}

	/** The same as getExtraParam, as the area pages name it. */
	public String getExtra() {
		return getExtraParam();
	}

	/** 3 an app bought through the account's store. */
	public int getChargeType() {
		return chargeType;
	}

	/** The same as getChargeType, as the subject lists name it. */
	public int getCommentState() {
		return getChargeType();
	}

	// ---- the rankings, tag and theme lists

	private String subtitle;
	private String intro;
	private int integral;
	private String integralText;
	private boolean integralReceived;
	private int rankIndex = -1;
	private long endTime;

	/** The row's summary text, as the tag and well-chosen lists name it (getSummary). */
	public String getTitle() {
		return getSummary();
	}

	/** The signature of the app's package (getSignature), as the banner themes name it. */
	public String getSignMd5() {
		return getSignature();
	}

	/** The subtitle line of a ranked row. */
	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/** The introduction line of a ranked row. */
	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	/** The points the app gives (for installing it); 0 for none. */
	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	/** The line that tells the points the app gives. */
	public String getIntegralText() {
		return integralText;
	}

	public void setIntegralText(String integralText) {
		this.integralText = integralText;
	}

	/** Whether the user got the app's points already. */
	public boolean isIntegralReceived() {
		return integralReceived;
	}

	public void setIntegralReceived(boolean integralReceived) {
		this.integralReceived = integralReceived;
	}

	/** The downloads as a row shows them: the number, in units of ten thousand (万) from 10000 on. */
	public String getDownloadCountText() {
		long count = getDownloadCount();
		if (count < 10000) {
			return String.valueOf(count);
		}
		return String.format(java.util.Locale.US, "%.1f万", count / 10000f);
	}

	public void setRankIndex(int rankIndex) {
		this.rankIndex = rankIndex;
	}

	/** When the app's offer (a subject's countdown) ends, in server time (ms); 0 for none. */
	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/** The same as setSourceType, as the topic cards name it. */
	public void setDownloadSource(int source) {
		setSourceType(source);
	}

	/** The same as setSourceType, as the three-app card names it. */
	public void setStatSource(int source) {
		setSourceType(source);
	}

	private String sourcePath;

	/** The statistics path of the screen the app's download was started from. */
	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
}
