/*
 * Holds a silent-download push in final fields that are fixed at construction and read through
 * getters. The superclass receives the id, type and title. The launch target is parsed from its
 * JSON by the shared dispatcher and set on the superclass before this class stores its own app
 * fields.
 */
package com.priravan.market.model;

import org.json.JSONObject;

import unnamed.ActionDispatcher;
import unnamed.PushInfo;

/**
 * A silent download push (type 9): the app (id at index 2, package 3, version name 4, version
 * code 5, size 6), its stat info (8), launch (9) and network condition (10).
 */
public class AppSilentDownPushInfo extends PushInfo {

	private final String packageName;
	private final String versionName;
	private final long appId;
	private final int versionCode;
	private final long size;
	private final String statInfo;
	private final int netCondition;

	public AppSilentDownPushInfo(long id, int type, String packageName, String versionName, String title,
			long appId, int versionCode, long size, String statInfo, JSONObject launch, int netCondition) {
		// Content is passed as null, so only the id, type and title reach the superclass.
		super(id, type, title, null);
		// This runs before any field below is set, but none of those fields depends on it; each is
		// copied straight from its argument.
		setLaunchInfo(ActionDispatcher.getInstance().parseLaunchInfo(launch));
		this.packageName = packageName;
		this.versionName = versionName;
		this.appId = appId;
		this.versionCode = versionCode;
		this.size = size;
		this.statInfo = statInfo;
		this.netCondition = netCondition;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public long getAppId() {
		return appId;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public long getSize() {
		return size;
	}

	public String getStatInfo() {
		return statInfo;
	}
}
