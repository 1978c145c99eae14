package com.priravan.market.model;

import com.priravan.market.model.zhiyoo.ForumInfo;

/**
 * An entry of the multi-forum banner lists: an app (item type 1) or a forum (item type 2,
 * {@link #getForumInfo()}), and whether the user follows it.
 */
public class MultiForumAppInfo extends AppInfo {

	private int itemType = 1;
	private ForumInfo forumInfo;
	private boolean followed;

	/** 1 an app, 2 a forum. */
	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public ForumInfo getForumInfo() {
		return forumInfo;
	}

	public void setForumInfo(ForumInfo forumInfo) {
		this.forumInfo = forumInfo;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}
}
