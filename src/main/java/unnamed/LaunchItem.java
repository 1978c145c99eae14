/*
 * Holds one launch entry under AppRef: package, version name, status, size, start and end times,
 * label, icon and detail URLs, extra text and a LaunchBaseInfo. The CREATOR rebuilds only package
 * name, version name and status from a Parcel. Every other field keeps its default of 0 or null,
 * so size, times, label, URLs and launch info come back empty after unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.LaunchBaseInfo;

public class LaunchItem  extends AppRef{


	private String packageName;
	private int status;
	private String versionName;
	private long size;

	private long startTime; //开始时间
	private long endTime; //结束时间

	private String label;

	private String iconUrl;

	private String detailUrl;

	private String extraInfo;



	private LaunchBaseInfo launchInfo;


	public LaunchBaseInfo getLaunchInfo() {
		return launchInfo;
	}

	public void setLaunchInfo(LaunchBaseInfo launchInfo) {
		this.launchInfo = launchInfo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}



	public void setIconUrl(String value) {
		iconUrl = value;
	}

	/**
	 * Reads two strings and then an int; the writer must use the same order, or package and
	 * version name swap.
	 */
	public static final Parcelable.Creator<LaunchItem> CREATOR = new Parcelable.Creator() {
		@Override
		public LaunchItem createFromParcel(Parcel parcel) {
			LaunchItem item = new LaunchItem();
			// Fields are assigned directly, bypassing the setters.
			item.packageName = parcel.readString();
			item.versionName = parcel.readString();
			item.status = parcel.readInt();
			return item;
		}

		@Override
		public LaunchItem[] newArray(int size) {
			return new LaunchItem[size];
		}
	};

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
}
