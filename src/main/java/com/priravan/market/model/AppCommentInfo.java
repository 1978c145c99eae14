package com.priravan.market.model;

import android.content.Context;

/**
 * One comment on an app: who wrote it, when, its text and rating, and the version of the app it
 * was written on; a comment shown with its app also carries the app's row values.
 */
public class AppCommentInfo {

	private long commentId;
	private String content;
	private String userName;
	private long time;
	private int status;
	private String versionName;

	private String appName;
	private String apkSizeText;
	private TagInfo category;
	private long downloadCount;
	private int rating;
	private int score;
	private String iconUrl;
	private int versionCode;
	private String signature;
	private String downloadUrl;
	private long apkSize;
	private String md5;
	private long patchSize;
	private String patchUrl;

	/**
	 * The comment the user just sent on the app (its id comes with the server's answer): written
	 * now by the signed-in user on the version installed, else the one shown.
	 */
	public static AppCommentInfo create(Context context, String content, AppInfo app) {
		AppCommentInfo info = new AppCommentInfo();
		info.setContent(content);
		info.setTime(System.currentTimeMillis());
		info.setUserName(unnamed.AccountManager.getInstance(context).getNickName());
		String installed = com.priravan.market.control.AppManager.getInstance(context).getVersionName(app.getPackageName());
		info.setVersionName(installed != null ? installed : app.getVersionName());
		info.setAppName(app.getAppName());
		return info;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** When it was written, in milliseconds. */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/** 1 published, 2 sent and waiting for review. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getApkSizeText() {
		return apkSizeText;
	}

	public void setApkSizeText(String apkSizeText) {
		this.apkSizeText = apkSizeText;
	}

	public TagInfo getCategory() {
		return category;
	}

	public void setCategory(TagInfo category) {
		this.category = category;
	}

	public long getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(long downloadCount) {
		this.downloadCount = downloadCount;
	}

	/** The stars (1 to 5) the writer gave. */
	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getApkSize() {
		return apkSize;
	}

	public void setApkSize(long apkSize) {
		this.apkSize = apkSize;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getPatchSize() {
		return patchSize;
	}

	public void setPatchSize(long patchSize) {
		this.patchSize = patchSize;
	}

	public String getPatchUrl() {
		return patchUrl;
	}

	public void setPatchUrl(String patchUrl) {
		this.patchUrl = patchUrl;
	}
}
