/*
 * Carries an app's name, package, version and icon URL between screens: fill copies them from an
 * AppInfo, and the Parcelable methods write and read the four strings so the values survive being
 * passed through a Parcel.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a screen opened from an app's details shows about the app above its own content (the
 * permission list, say): name, package, version and icon.
 */
public class AppDetailExtraInfo implements Parcelable {

	private String appName;
	private String packageName;
	private String versionName;
	private String iconUrl;

	public AppDetailExtraInfo() {
	}

	/**
	 * Reads the strings in the same order writeToParcel writes them; reordering either side
	 * without the other swaps the values.
	 */
	protected AppDetailExtraInfo(Parcel in) {
		appName = in.readString();
		packageName = in.readString();
		versionName = in.readString();
		iconUrl = in.readString();
	}

	/** Takes the values of the app. */
	public void fill(AppInfo app) {
		appName = app.getAppName();
		packageName = app.getPackageName();
		versionName = app.getVersionName();
		iconUrl = app.getIconUrl();
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	public String toString() {
		// A missing version gives just the name and a trailing space, so name "Chess" with version
		// null gives "Chess "; a null name prints as "null".
		return appName + " " + (versionName == null ? "" : versionName);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appName);
		dest.writeString(packageName);
		dest.writeString(versionName);
		dest.writeString(iconUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AppDetailExtraInfo> CREATOR = new Parcelable.Creator<AppDetailExtraInfo>() {
		@Override
		public AppDetailExtraInfo createFromParcel(Parcel in) {
			return new AppDetailExtraInfo(in);
		}

		@Override
		public AppDetailExtraInfo[] newArray(int size) {
			return new AppDetailExtraInfo[size];
		}
	};
}
