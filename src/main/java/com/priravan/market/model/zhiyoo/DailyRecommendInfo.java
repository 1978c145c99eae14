package com.priravan.market.model.zhiyoo;

import java.util.List;

/**
 * The daily recommend block of a forum list: a title over its threads.
 */
public class DailyRecommendInfo extends ViewTypeInfo {

	private String title;
	private List<CommonInfo> items;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<CommonInfo> getItems() {
		return items;
	}

	public void setItems(List<CommonInfo> items) {
		this.items = items;
	}
}
