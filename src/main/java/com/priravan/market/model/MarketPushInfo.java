package com.priravan.market.model;

import unnamed.ActionDispatcher;
import unnamed.PushInfo;
import unnamed.StringUtils;

/**
 * A market push (type 10): [id, type, title, content, icon, image, button text, target URL,
 * launch (JSON text), stat info]. It is shown only when the client supports its launch.
 */
public class MarketPushInfo extends PushInfo {

	private String imageUrl;
	private String buttonText;
	private String extra;
	private String statInfo;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getExtra() {
		return extra;
	}

	/** The launch as JSON text; it also sets the launch info. */
	public void setExtra(String extra) {
		this.extra = extra;
		setLaunchInfo(StringUtils.isEmpty(extra) ? null : ActionDispatcher.getInstance().parseLaunchInfo(extra));
	}

	public String getStatInfo() {
		return statInfo;
	}

	public void setStatInfo(String statInfo) {
		this.statInfo = statInfo;
	}
}
