package com.priravan.market.model;

import android.content.pm.ResolveInfo;

/**
 * One target of the share grid: its type code (0 SMS, 1 Weibo, 2 QQ zone, 3 WeChat friend,
 * 4 WeChat moments, 6 QQ friend), name, icon and whether its app is on the device.
 */
public class AppShareInfo {

	private int type;
	private String name;
	private String iconUrl;
	private boolean installed;
	/** The SMS app that takes the text; only the SMS target has one. */
	private ResolveInfo resolveInfo;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}
}
