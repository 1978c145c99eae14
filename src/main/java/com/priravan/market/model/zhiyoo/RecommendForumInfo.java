/*
 * A mutable bean for a recommended forum row, filled through setters; the view type it inherits
 * from ViewTypeInfo tells a list which row layout to use.
 */
package com.priravan.market.model.zhiyoo;

/**
 * A recommended forum in a forum list: its id, name, icon and tags.
 */
public class RecommendForumInfo extends ViewTypeInfo {

	private String forumId;
	private String forumName;
	private String iconUrl;
	/**
	 * The array is stored and returned as given, not copied, so a caller's later changes to it
	 * show in this object.
	 */
	private String[] tags;

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getForumName() {
		return forumName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}
}
