/*
 * Holds data for an update shortcut push: a count, the AppInfo involved, begin and end times and a
 * clean state, stored as plain fields.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

public class UpdateShortcutPushInfo extends AppRef{

	private int count;

	private AppInfo appInfo;

	private long beginTime;
	private long endTime;
	private int cleanState;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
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


    @Override
    public String toString() {
        // Prints all five fields, appInfo through its own toString, under a label that differs
        // from the class name.
        return "AllUpdateShortcutPushInfo [mCount=" + count + ", mAppInfo="
                + appInfo + ", mBeginTime=" + beginTime + ", mEndTime="
                + endTime + ", mCleanState=" + cleanState + "]";
    }
}
