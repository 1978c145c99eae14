package com.priravan.market.model;

/**
 * A game the user played lately, with the time it was last started.
 */
public class RecentGameInfo extends AppInfo {

	private long lastPlayTime;

	public void setLastPlayTime(long lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}
}
