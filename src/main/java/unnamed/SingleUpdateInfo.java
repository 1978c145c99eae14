package unnamed;

import com.priravan.market.model.AppInfo;

/**
 * An update of one app for its shortcut: the package, the new app, when it is shown and its clean
 * state.
 */
public class SingleUpdateInfo {

	private String packageName;
	private AppInfo appInfo;
	private long beginTime;
	private long endTime;
	private int cleanState;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getCleanState() {
		return cleanState;
	}

	public void setCleanState(int cleanState) {
		this.cleanState = cleanState;
	}
}
