/*
 * A search launch target that extends the base parcel layout with one keyword, which is written
 * and read after the four base fields.
 */
package com.priravan.market.model;

import android.os.Parcel;

/**
 * A launch entry that opens the search page (page id {@link #PAGE_ID}) and searches its keyword.
 */
public class LaunchSearchInfo extends LaunchBaseInfo {

	public static final int PAGE_ID = 6291456;

	private String keyword;

	/**
	 * Only this constructor sets the search page id; the parcel constructor keeps whatever page id
	 * was written.
	 */
	public LaunchSearchInfo() {
		setPageId(PAGE_ID);
	}

	protected LaunchSearchInfo(Parcel in) {
		super(in);
		keyword = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(keyword);
	}

	/**
	 * A separate CREATOR, so unparcelling yields a LaunchSearchInfo with its keyword rather than a
	 * base instance.
	 */
	public static final Creator<LaunchSearchInfo> CREATOR = new Creator<LaunchSearchInfo>() {
		@Override
		public LaunchSearchInfo createFromParcel(Parcel in) {
			return new LaunchSearchInfo(in);
		}

		@Override
		public LaunchSearchInfo[] newArray(int size) {
			return new LaunchSearchInfo[size];
		}
	};

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
