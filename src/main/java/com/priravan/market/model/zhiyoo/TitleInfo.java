package com.priravan.market.model.zhiyoo;

/**
 * A title row of a forum list.
 */
public class TitleInfo extends ViewTypeInfo {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
