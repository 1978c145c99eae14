/*
 * Holds one app push message: id, type, title and content go to the PushInfo base, the icon URL
 * and launch info are stored through its setters, and the other fields are kept here and read back
 * through plain getters. Every field declared in this class is final and has no setter, so its
 * values are fixed once the constructor returns.
 */
package com.priravan.market.model;

import org.json.JSONObject;

import unnamed.ActionDispatcher;
import unnamed.PushInfo;

/**
 * An app push (type 3): [id, type, title, content, package, ring, icon, app id, version code,
 * image, launch, button text, size, start, end, stat info, extra] (the launch object comes at
 * index 10, the button text at 11).
 */
public class AppPushInfo extends PushInfo {

	private final String packageName;
	private final boolean ring;
	private final long appId;
	private final int versionCode;
	private final String imageUrl;
	private final String buttonText;
	private final long size;
	private final String startTime;
	private final String endTime;
	private final String statInfo;
	private final String extra;

	public AppPushInfo(long id, int type, String title, String content, String packageName, boolean ring,
			String iconUrl, long appId, int versionCode, String imageUrl, String buttonText, JSONObject launch,
			long size, String startTime, String endTime, String statInfo, String extra) {
		super(id, type, title, content);
		setIconUrl(iconUrl);
		// The raw launch JSON is handed to the shared ActionDispatcher instance for parsing, and
		// only its result is stored, so this push does not keep the JSON object itself.
		setLaunchInfo(ActionDispatcher.getInstance().parseLaunchInfo(launch));
		this.packageName = packageName;
		this.ring = ring;
		this.appId = appId;
		this.versionCode = versionCode;
		this.imageUrl = imageUrl;
		this.buttonText = buttonText;
		this.size = size;
		this.startTime = startTime;
		this.endTime = endTime;
		this.statInfo = statInfo;
		this.extra = extra;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isRing() {
		return ring;
	}

	public long getAppId() {
		return appId;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getButtonText() {
		return buttonText;
	}

	public long getSize() {
		return size;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStatInfo() {
		return statInfo;
	}

	public String getExtra() {
		return extra;
	}
}
