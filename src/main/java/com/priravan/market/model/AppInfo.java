package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AppRef;

/**
 * An app as the market lists it.
 */
public class AppInfo extends AppRef implements Parcelable {

	private long id;
	private String packageName;
	private String appName;
	private int versionCode;
	private String versionName;
	private long size;
	private String iconUrl;
	private String downloadUrl;
	private String md5;
	private String patchUrl;
	private long patchSize;

	public AppInfo() {
	}

	protected AppInfo(Parcel in) {
		id = in.readLong();
		packageName = in.readString();
		appName = in.readString();
		versionCode = in.readInt();
		versionName = in.readString();
		size = in.readLong();
		iconUrl = in.readString();
		downloadUrl = in.readString();
		md5 = in.readString();
		patchUrl = in.readString();
		patchSize = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(packageName);
		dest.writeString(appName);
		dest.writeInt(versionCode);
		dest.writeString(versionName);
		dest.writeLong(size);
		dest.writeString(iconUrl);
		dest.writeString(downloadUrl);
		dest.writeString(md5);
		dest.writeString(patchUrl);
		dest.writeLong(patchSize);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel in) {
			return new AppInfo(in);
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/** Size of the full APK in bytes. */
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/** Where the full APK is fetched; a relative path is resolved against the server address. */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/** MD5 of the full APK, also the check of a patched one. */
	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/** Incremental patch from the installed version, empty when the server offers none. */
	public String getPatchUrl() {
		return patchUrl;
	}

	public void setPatchUrl(String patchUrl) {
		this.patchUrl = patchUrl;
	}

	public long getPatchSize() {
		return patchSize;
	}

	public void setPatchSize(long patchSize) {
		this.patchSize = patchSize;
	}

	// Fields of the list rows (AppInfoRequest) and of the rows' request-specific tails.
	private long downloadCount;
	private int rating;
	private String brief;
	private int flags;
	private String depotInfo;
	private String hitInfo;
	private boolean recommendFlag;
	private String recommendInfo;

	public long getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(long downloadCount) {
		this.downloadCount = downloadCount;
	}

	/** Stars, 0 to 5. */
	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	/** One line about the app. */
	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	/** Bit 1: a list's fixed entry; bit 2: dropped from fill lists once installed. */
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getDepotInfo() {
		return depotInfo;
	}

	public void setDepotInfo(String depotInfo) {
		this.depotInfo = depotInfo;
	}

	/** Why a search suggestion hit this app. */
	public String getHitInfo() {
		return hitInfo;
	}

	public void setHitInfo(String hitInfo) {
		this.hitInfo = hitInfo;
	}

	public boolean isRecommendFlag() {
		return recommendFlag;
	}

	public void setRecommendFlag(boolean recommendFlag) {
		this.recommendFlag = recommendFlag;
	}

	public String getRecommendInfo() {
		return recommendInfo;
	}

	public void setRecommendInfo(String recommendInfo) {
		this.recommendInfo = recommendInfo;
	}
}
