package com.priravan.market.model;

import java.io.Serializable;

/**
 * A subject (a themed collection of apps): id, icon and title.
 */
public class SubjectInfoNew implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String icon;
	private String title;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private int type = 1;
	private String url;
	private boolean highOpinion;
	private long highOpinionCount;
	private String readTotal;
	private int commentCount;

	/** The subject's title (getTitle), as the subject lists name it. */
	public String getName() {
		return getTitle();
	}

	/** 1 a subject shown by the app, any other a web page (getUrl). */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHighOpinion(boolean highOpinion) {
		this.highOpinion = highOpinion;
	}

	/** How many users liked the subject. */
	public long getHighOpinionCount() {
		return highOpinionCount;
	}

	public void setHighOpinionCount(long highOpinionCount) {
		this.highOpinionCount = highOpinionCount;
	}

	/** How often the subject was read, as the server words it. */
	public String getReadTotal() {
		return readTotal;
	}

	public void setReadTotal(String readTotal) {
		this.readTotal = readTotal;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
}
