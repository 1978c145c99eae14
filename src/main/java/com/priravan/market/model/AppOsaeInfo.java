package com.priravan.market.model;

/**
 * A safety check an app passed (a virus scan, a manual review): its name and the badge's colour.
 */
public class AppOsaeInfo {

	private String name;
	private int color;

	public AppOsaeInfo(String name, int color) {
		this.name = name;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public int getColor() {
		return color;
	}
}
