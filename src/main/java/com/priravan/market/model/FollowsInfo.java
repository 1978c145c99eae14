package com.priravan.market.model;

/**
 * An app the user follows: the app's package, the follow's id and a line about it.
 */
public class FollowsInfo {

	private long followId;
	private String packageName;
	private String description;

	public long getFollowId() {
		return followId;
	}

	public void setFollowId(long followId) {
		this.followId = followId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The follow of an app: its id and package. */
	public static FollowsInfo fromAppInfo(AppInfo app) {
		FollowsInfo info = new FollowsInfo();
		info.setFollowId(app.getId());
		info.setPackageName(app.getPackageName());
		info.setDescription(app.getAppName());
		return info;
	}
}
