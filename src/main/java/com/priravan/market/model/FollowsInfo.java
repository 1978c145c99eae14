package com.priravan.market.model;

/**
 * An app the user follows (an {@link AppInfo}): the follow's id, the line about it, the state of
 * its release (status flag "0": not out yet), its button (type 2 shows the button text) and
 * where the follow came from (a banner, a list).
 */
public class FollowsInfo extends AppInfo {

	private long followId;
	private String statusFlag;
	private boolean update;
	private int buttonType;
	private String buttonText;
	private String bannerId;
	private String source;

	public long getFollowId() {
		return followId;
	}

	public void setFollowId(long followId) {
		this.followId = followId;
	}

	/** "0" while the app cannot be downloaded yet. */
	public String getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(String statusFlag) {
		this.statusFlag = statusFlag;
	}

	/** Whether a newer version than the one installed is out. */
	public boolean isUpdate() {
		return update;
	}

	/** 2 shows getButtonText on the download button. */
	public int getButtonType() {
		return buttonType;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	/** The key the app's icon is kept under (its address). */
	public String getIconKey() {
		return getIconUrl();
	}

	/** The banner the follow was made from, or null. */
	public String getBannerId() {
		return bannerId;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	/** The list the follow was made from, or null. */
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/** The follow of an app: its id, package, name, icon, version and size. */
	public static FollowsInfo fromAppInfo(AppInfo app) {
		FollowsInfo info = new FollowsInfo();
		info.setFollowId(app.getId());
		info.setId(app.getId());
		info.setPackageName(app.getPackageName());
		info.setAppName(app.getAppName());
		info.setIconUrl(app.getIconUrl());
		info.setVersionCode(app.getVersionCode());
		info.setVersionName(app.getVersionName());
		info.setSize(app.getSize());
		info.setDownloadCount(app.getDownloadCount());
		info.setBrief(app.getBrief());
		info.setDescription(app.getDescription());
		return info;
	}

	/** fromAppInfo, as the forum banner lists name it. */
	public static FollowsInfo fromApp(AppInfo app) {
		return fromAppInfo(app);
	}
}
