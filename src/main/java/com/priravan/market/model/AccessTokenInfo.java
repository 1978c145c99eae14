package com.priravan.market.model;

/**
 * A Weibo access token as it is kept between shares: user id, token, lifetime and when it was
 * saved (both in ms).
 */
public class AccessTokenInfo {

	private String uid;
	private String token;
	private long expiresTime;
	private long saveTime;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}
}
