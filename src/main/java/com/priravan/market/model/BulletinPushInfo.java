/*
 * Carries a bulletin push in final fields that are fixed at construction. The superclass receives
 * the id, type, title and content, followed by the icon address and the launch target that the
 * shared dispatcher parses from JSON. The rest (ring, image, button text, style, time window, stat
 * info, extra, channel) stays in this class and is read through getters.
 */
package com.priravan.market.model;

import org.json.JSONObject;

import unnamed.ActionDispatcher;
import unnamed.PushInfo;

/**
 * A bulletin push (types 1 and 5): [id, type, title, content, ring, icon, image, button text,
 * style, launch, start, end, stat info, extra, channel].
 */
public class BulletinPushInfo extends PushInfo {

	private final boolean ring;
	private final String imageUrl;
	private final String buttonText;
	private final int style;
	/**
	 * The start and end times are kept as the strings the push supplies; they are not parsed or
	 * checked against each other here.
	 */
	private final String startTime;
	private final String endTime;
	private final String statInfo;
	private final String extra;
	private final String channel;

	public BulletinPushInfo(long id, int type, String title, String content, boolean ring, String iconUrl,
			String imageUrl, String buttonText, int style, JSONObject launch, String startTime, String endTime,
			String statInfo, String extra, String channel) {
		super(id, type, title, content);
		setIconUrl(iconUrl);
		// Parsing happens in the constructor, so each instance holds its launch info from the
		// moment it exists.
		setLaunchInfo(ActionDispatcher.getInstance().parseLaunchInfo(launch));
		this.ring = ring;
		this.imageUrl = imageUrl;
		this.buttonText = buttonText;
		this.style = style;
		this.startTime = startTime;
		this.endTime = endTime;
		this.statInfo = statInfo;
		this.extra = extra;
		this.channel = channel;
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

	public int getStyle() {
		return style;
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

	public String getChannel() {
		return channel;
	}
}
