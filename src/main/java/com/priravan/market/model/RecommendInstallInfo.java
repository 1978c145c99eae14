package com.priravan.market.model;

/**
 * An app recommended for installing, with whether it starts selected and whether it can be
 * chosen at all.
 */
public class RecommendInstallInfo extends AppInfo {

	private boolean defaultChecked = true;
	private boolean disabled;

	public boolean isDefaultChecked() {
		return defaultChecked;
	}

	public boolean isDisabled() {
		return disabled;
	}
}
