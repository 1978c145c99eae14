package com.priravan.market.model;

import unnamed.AppListItem;
import unnamed.ImageRequest;
import unnamed.VideoInfo;

/**
 * A video of a banner or a forum list: its id, address, cover, title and where it comes from
 * (source type 2: the forum). In a feed it is an entry of item type 32, with the app the video
 * is about ({@link #getAppInfo()}).
 */
public class BannerVideoInfo extends AppListItem implements VideoInfo, java.io.Serializable {

	private int bannerType;

	private AppInfo appInfo;

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	private String videoId;
	private String videoUrl;
	private String coverUrl;
	private String title;
	private int sourceType;

	/** What tells this video from the others: its id, or its address when it has none. */
	public String getKey() {
		return videoId != null && videoId.length() > 0 ? videoId : videoUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	private boolean loadPending;

	/**
	 * Whether its picture is still to be loaded once the list rests: a load put off while the
	 * list scrolled.
	 */
	public boolean isLoadPending() {
		return loadPending;
	}

	public void setLoadPending(boolean loadPending) {
		this.loadPending = loadPending;
	}

	/** How the banner shows (3: a framed banner with a shade, as in the forum channel). */
	public int getBannerType() {
		return bannerType;
	}

	public void setBannerType(int bannerType) {
		this.bannerType = bannerType;
	}

	/** The player that plays the video inline, handed from row to row with it; null when none. */
	private transient ImageRequest player;
	/** The row that showed the video last (its hash code). */
	private int holderId;
	private int state;

	public ImageRequest getPlayer() {
		return player;
	}

	public void setPlayer(ImageRequest player) {
		this.player = player;
	}

	public int getHolderId() {
		return holderId;
	}

	public void setHolderId(int holderId) {
		this.holderId = holderId;
	}

	/** The video's address. */
	@Override
	public String getSource() {
		return videoUrl;
	}

	@Override
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	private String packageName;
	private int displayMode;

	/** The package of the app the video is about. */
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	private String sourceTag;

	/** The tag of the list the video's app was found in, for the statistics of the video. */
	public String getSourceTag() {
		return sourceTag;
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	private String pageUrl;

	/** The page the video plays on, for the statistics of the video. */
	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	private LagreVideoGuideDownloadInfo guideDownloadInfo;
	private int stage;

	/** How the video guides to its app's download; null for no guide. */
	public LagreVideoGuideDownloadInfo getGuideDownloadInfo() {
		return guideDownloadInfo;
	}

	/** How far the video played: 2 once it ended (the guide then shows in detail). */
	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}
}
