package com.priravan.market.model;

/**
 * A game server that opens on a day: the game, the server's name and when it opens (as the
 * server writes it).
 */
public class NewServerInfo {

	private AppInfo app;
	private String serverName;
	private String openTime;

	public AppInfo getApp() {
		return app;
	}

	public void setApp(AppInfo app) {
		this.app = app;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
}
