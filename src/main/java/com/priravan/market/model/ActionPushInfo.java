/*
 * Holds one event push as a value fixed at construction: the constructor hands the shared push
 * fields to PushInfo and keeps the event-specific ones in final fields read through plain getters.
 */
package com.priravan.market.model;

import unnamed.PushInfo;

/**
 * An action (event) push (type 6): [id, type, action id, title, content, ring, icon, image,
 * target URL, button text, start, end, stat info, extra].
 */
public class ActionPushInfo extends PushInfo {

	private final long actionId;
	private final boolean ring;
	private final String imageUrl;
	private final String buttonText;
	private final String startTime;
	private final String endTime;
	private final String statInfo;
	private final String extra;

	public ActionPushInfo(long id, int type, long actionId, String title, String content, boolean ring,
			String iconUrl, String imageUrl, String targetUrl, String buttonText, String startTime, String endTime,
			String statInfo, String extra) {
		// Id, type, title and content go to PushInfo's constructor, while the icon and target URLs
		// are stored through its setters; every other argument stays in this class.
		super(id, type, title, content);
		setIconUrl(iconUrl);
		setTargetUrl(targetUrl);
		this.actionId = actionId;
		this.ring = ring;
		this.imageUrl = imageUrl;
		this.buttonText = buttonText;
		// Start and end times are kept as the strings given, with no parsing or check here.
		this.startTime = startTime;
		this.endTime = endTime;
		this.statInfo = statInfo;
		this.extra = extra;
	}

	public long getActionId() {
		return actionId;
	}

	public boolean isRing() {
		return ring;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getButtonText() {
		return buttonText;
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
