/*
 * Holds one pending action: its id, plus a tag name, value and extra string, and a CREATOR object
 * that rebuilds one from a Parcel. Equality and hashing use only the tag name, so two infos with
 * the same name but different ids count as one entry in a set or map.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用来记录待处理的Action及其标记内容
 */
public class ActionTagInfo {
	private long actionId;
	private String tagName;
	private String tagValue;
	private String tagExtra;

    /**
     * Reads the long id first, then name, value and extra; the writer must use the same order, or
     * the three strings end up in the wrong fields.
     */
    public static final Parcelable.Creator<ActionTagInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public ActionTagInfo createFromParcel(Parcel source) {
            ActionTagInfo actionTageInfo = new ActionTagInfo();
            actionTageInfo.setActionId(source.readLong());
            actionTageInfo.setTagName(source.readString());
            actionTageInfo.setTagValue(source.readString());
            actionTageInfo.setTagExtra(source.readString());
            return actionTageInfo;
        }

        @Override
        public ActionTagInfo[] newArray(int size) {
            return new ActionTagInfo[size];
        }
    };

	public long getActionId() {
		return actionId;
	}

	public void setActionId(long actionId) {
		this.actionId = actionId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagValue() {
		return tagValue;
	}

	public void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}

	public String getTagExtra() {
		return tagExtra;
	}

	public void setTagExtra(String tagExtra) {
		this.tagExtra = tagExtra;
	}

	/**
	 * Prints only the id, so infos with different tags can look alike in logs.
	 */
	public String toString() {
		return "actionTagInfo{"
				+ "mId='" + actionId + "'}";
	}
	
	public boolean equals(Object object) {
		if (object instanceof ActionTagInfo) {
			ActionTagInfo dserActionTagInfo = (ActionTagInfo)object;
			// Calls getTagName() on this object, so its tag name must be non-null before equals is
			// used.
			if (getTagName().equals(dserActionTagInfo.getTagName())) {
                return true;
			}
		}
		return false;
	}

	public int hashCode() {
		return tagName == null ? 0 : tagName.hashCode();
	}
}
