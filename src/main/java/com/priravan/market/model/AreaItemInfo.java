package com.priravan.market.model;

/**
 * An item of an app's area (its news, guides, events): its type, title and the page it opens.
 */
public class AreaItemInfo {

	private int type;
	private String title;
	private String url;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
