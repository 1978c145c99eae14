/*
 * A parcelable launch target. writeToParcel writes the page id, extra data, flag and minimum
 * version in that order, and the Parcel constructor reads them back in the same order, so the two
 * must always change together. CREATOR rebuilds instances from a parcel. Subclasses append their
 * own fields after these four.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a launch entry leads: the page it opens, that page's extra data, flags, and the lowest
 * client version that knows the page.
 */
public class LaunchBaseInfo implements Parcelable {

	private int pageId;
	private String extraData;
	private int flag;
	private int minVersion;

	public LaunchBaseInfo() {
	}

	/**
	 * Protected so that a subclass can call it to read these four fields first and then read its
	 * own from the same parcel.
	 */
	protected LaunchBaseInfo(Parcel in) {
		pageId = in.readInt();
		extraData = in.readString();
		flag = in.readInt();
		minVersion = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pageId);
		dest.writeString(extraData);
		dest.writeInt(flag);
		dest.writeInt(minVersion);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags to report.
		return 0;
	}

	/**
	 * This builds only the base type; a subclass needs its own CREATOR to come back as itself.
	 */
	public static final Creator<LaunchBaseInfo> CREATOR = new Creator<LaunchBaseInfo>() {
		@Override
		public LaunchBaseInfo createFromParcel(Parcel in) {
			return new LaunchBaseInfo(in);
		}

		@Override
		public LaunchBaseInfo[] newArray(int size) {
			return new LaunchBaseInfo[size];
		}
	};

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(int minVersion) {
		this.minVersion = minVersion;
	}
}
