/*
 * Carries a web page push as values fixed at construction. Id, type, title and content go to
 * PushInfo's constructor, and the icon and target URL go through its setters. The display and
 * timing values go into final fields that the getters read.
 */
package com.priravan.market.model;

import unnamed.PushInfo;

/**
 * A web page push (type 8): [id, type, title, content, ring, icon, image, target URL, style,
 * button text, start, end, stat info, extra].
 */
public class WebPushInfo extends PushInfo {

	private final boolean ring;
	private final String imageUrl;
	private final int style;
	private final String buttonText;
	private final String startTime;
	private final String endTime;
	private final String statInfo;
	private final String extra;

	/**
	 * The target URL has no field or getter in this class. setTargetUrl stores it in PushInfo, so
	 * callers read it from there.
	 */
	public WebPushInfo(long id, int type, String title, String content, boolean ring, String iconUrl,
			String imageUrl, String targetUrl, int style, String buttonText, String startTime, String endTime,
			String statInfo, String extra) {
		super(id, type, title, content);
		setIconUrl(iconUrl);
		setTargetUrl(targetUrl);
		this.ring = ring;
		this.imageUrl = imageUrl;
		this.style = style;
		this.buttonText = buttonText;
		this.startTime = startTime;
		this.endTime = endTime;
		this.statInfo = statInfo;
		this.extra = extra;
	}

	public boolean isRing() {
		return ring;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getStyle() {
		return style;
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
