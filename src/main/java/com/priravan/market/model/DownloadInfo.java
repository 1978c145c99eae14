package com.priravan.market.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * One download task of the download manager, kept by app id. Its status is one of the state
 * codes the screens test: 1 downloading, 2 waiting, 3 paused, 4 failed (network), 5 downloaded,
 * 6 installed, 8 needs validation, 9 validating, 10 failed (file). A list shows it as an
 * expandable row.
 */
public class DownloadInfo extends BaseAppInfo {

	/** Kinds of task, see {@link #getType()}. */
	public static final int TYPE_NEW = 1;
	public static final int TYPE_UPDATE = 2;
	public static final int TYPE_PATCH = 3;

	private long id;
	private String packageName;
	private String appName;
	private int versionCode;
	private String versionName;
	private String iconUrl;
	private String url;
	private String md5;
	private String patchUrl;
	private int type = TYPE_NEW;
	private int status;
	private int errorCode;
	private long totalSize;
	private long currentSize;
	private String filePath;
	private int sourceType;
	private boolean localApp;
	private String query;

	public DownloadInfo() {
	}

	public DownloadInfo(AppInfo app) {
		id = app.getId();
		packageName = app.getPackageName();
		appName = app.getAppName();
		versionCode = app.getVersionCode();
		versionName = app.getVersionName();
		iconUrl = app.getIconUrl();
		url = app.getDownloadUrl();
		md5 = app.getMd5();
		patchUrl = app.getPatchUrl();
		totalSize = app.getSize();
	}

	public static AppInfo toAppInfo(DownloadInfo info) {
		AppInfo app = new AppInfo();
		app.setId(info.id);
		app.setPackageName(info.packageName);
		app.setAppName(info.appName);
		app.setVersionCode(info.versionCode);
		app.setVersionName(info.versionName);
		app.setIconUrl(info.iconUrl);
		app.setDownloadUrl(info.url);
		app.setMd5(info.md5);
		app.setPatchUrl(info.patchUrl);
		if (info.type != TYPE_PATCH) {
			app.setSize(info.totalSize);
		}
		return app;
	}

	public long getId() {
		return id;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppName() {
		return appName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	/** The full APK's address. */
	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}

	public String getPatchUrl() {
		return patchUrl;
	}

	/** 1 a new app, 2 a full update of an installed one, 3 an update by patch. */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** Why the task last failed: 1 network, 2 storage, 3 the file did not match its MD5. */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/** The bytes fetched of the total, as a row shows them ("1.2MB/3.4MB"). */
	public String getStatusText() {
		return unnamed.CacheConstants.formatSize(getCurrentSize()) + "/" + unnamed.CacheConstants.formatSize(getTotalSize());
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	/** Bytes of the file being fetched (the patch while patching). */
	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	/** Where the APK is (or will be once fetched). */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isFileExists() {
		return filePath != null && new File(filePath).exists();
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public boolean isLocalApp() {
		return localApp;
	}

	/** Statistics sent with the file request. */
	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/** The stat path of the screen the download was started from; goes with the file request. */
	public void setStatPath(String path) {
		String p = "path=" + android.net.Uri.encode(path);
		query = query == null || query.length() == 0 ? p : query + "&" + p;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", id).put("pkg", packageName).put("name", appName).put("vc", versionCode)
				.put("vn", versionName).put("icon", iconUrl).put("url", url).put("md5", md5)
				.put("patch", patchUrl).put("type", type).put("status", status)
				.put("error", errorCode).put("total", totalSize).put("current", currentSize)
				.put("path", filePath).put("source", sourceType).put("local", localApp).put("query", query);
		return o;
	}

	public static DownloadInfo fromJson(JSONObject o) {
		DownloadInfo d = new DownloadInfo();
		d.id = o.optLong("id");
		d.packageName = o.optString("pkg", null);
		d.appName = o.optString("name", null);
		d.versionCode = o.optInt("vc");
		d.versionName = o.optString("vn", null);
		d.iconUrl = o.optString("icon", null);
		d.url = o.optString("url", null);
		d.md5 = o.optString("md5", null);
		d.patchUrl = o.optString("patch", null);
		d.type = o.optInt("type", TYPE_NEW);
		d.status = o.optInt("status");
		d.errorCode = o.optInt("error");
		d.totalSize = o.optLong("total");
		d.currentSize = o.optLong("current");
		d.filePath = o.optString("path", null);
		d.sourceType = o.optInt("source");
		d.localApp = o.optBoolean("local");
		d.query = o.optString("query", null);
		return d;
	}
}
