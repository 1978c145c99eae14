package com.priravan.market.model;

/**
 * An app the user keeps among the favourites, with the name of the group it is listed under.
 */
public class FavoritesInfo extends BaseAppInfo {

	private final AppInfo appInfo;
	private String groupName = "";

	public FavoritesInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public static FavoritesInfo fromAppInfo(AppInfo appInfo) {
		return new FavoritesInfo(appInfo);
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
