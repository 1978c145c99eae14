package com.priravan.market.model;

import unnamed.FeedContent;

/**
 * A row of a subject's list: 1 an app with the editor's comment on it, 2 a card (a category or an
 * author), 3 a text of the editor's.
 */
public class SubjectDetailCommentInfo extends AppCommentInfo {

	private int type;
	private AppInfo appInfo;
	private FeedContent feedContent;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The app of a row of type 1, else null. */
	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	/** The card of a row of type 2, else null. */
	public FeedContent getFeedContent() {
		return feedContent;
	}

	public void setFeedContent(FeedContent feedContent) {
		this.feedContent = feedContent;
	}
}
