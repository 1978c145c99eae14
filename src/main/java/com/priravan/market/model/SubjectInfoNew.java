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
}
