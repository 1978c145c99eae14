/*
 * Holds one forum entry: id, image URL, title, subscriber and post counts, and description. It
 * also carries UI expansion state in two separate forms, an ExpandState enum that defaults to
 * COLLAPSED and a plain boolean. An entry is built empty or from a positional JSON array. equals
 * and hashCode both depend only on forumId, so hash-based collections treat entries with the same
 * id as one forum. The Parcel carries the id, title, image URL, counts and favId; description,
 * type and both expansion states go back to their defaults after a round trip.
 */
package com.priravan.market.model.zhiyoo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

public class ForumInfo implements Parcelable {

	private String forumId;
	private String imgUrl;
	private String title;
	private String subNum;
	private String postNum;
	private String favId;
	private int type;

	private String description;
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	
	public ForumInfo() {
	}

	/**
	 * Reads the array by position: image URL, title and id at 0, 1 and 2, then the two counts at 3
	 * and 4. Missing positions give "" for the first three and "0" for the counts, so
	 * ["u","t","12"] yields subNum and postNum of "0".
	 */
	public ForumInfo(JSONArray group) {
		imgUrl = group.optString(0);
		title = group.optString(1);
		forumId = group.optString(2);
		subNum = group.optString(3, "0");
		postNum = group.optString(4, "0");
	}

	public String getForumId() {
		return forumId;
	}

	/** {@link #getForumId()}, as the forum banner lists name it. */
	public String getId() {
		return getForumId();
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubNum() {
		return subNum;
	}

	public void setSubNum(String subNum) {
		this.subNum = subNum;
	}

	public String getPostNum() {
		return postNum;
	}

	public void setPostNum(String postNum) {
		this.postNum = postNum;
	}
	
	

	public ExpandState getExpandState() {
		return expandState;
	}

	public void setExpandState(ExpandState expandState) {
		this.expandState = expandState;
	}

	/**
	 * Kept separately from the expanded boolean; setting one does not change the other.
	 */
	private ExpandState expandState = ExpandState.COLLAPSED; 
	
	@Override
	public String toString() {
		return "ForumInfo [id=" + forumId + ", imgUrl=" + imgUrl + ", title="
				+ title + ", subNum=" + subNum + ", postNum=" + postNum
				+ ", favId=" + favId + ", type=" + type + "]";
	}

	public int describeContents() {
		return 0;
	}

	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ForumInfo)) {
			return false;
		}

		// Only forumId is compared, which matches hashCode, so entries with different titles or
		// counts are still equal when their ids match.
		return forumId.equals(((ForumInfo) obj).getForumId());
	}

	@Override
	public int hashCode() {
		return forumId == null ? 0 : forumId.hashCode();
	}

	private boolean expanded;

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Order must match createFromParcel: forumId, title, imgUrl, subNum, postNum, favId. Note that
	 * title comes before imgUrl here, the reverse of the JSON array layout.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(forumId);
		dest.writeString(title);
		dest.writeString(imgUrl);
		dest.writeString(subNum);
		dest.writeString(postNum);
		dest.writeString(favId);
	}

	public static final Parcelable.Creator<ForumInfo> CREATOR = new Creator<ForumInfo>() {

		public ForumInfo[] newArray(int size) {
			return new ForumInfo[size];
		}

		public ForumInfo createFromParcel(Parcel source) {
			ForumInfo info = new ForumInfo();
			info.setForumId(source.readString());
			info.setTitle(source.readString());
			info.setImgUrl(source.readString());
			info.setSubNum(source.readString());
			info.setPostNum(source.readString());
			// favId has no setter, so the creator assigns the field directly.
			info.favId = source.readString();
			return info;
		}
	};
	
	/**
	 * 折叠状态
	 */
	public enum ExpandState{
		COLLAPSED /* 折叠 */, EXPAND/* 展开 */
	};

}
