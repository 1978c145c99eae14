package com.priravan.market.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionInfo;
import unnamed.LaunchItem;

/**
 * A section of an event list: its title (begun, not begun, finished) and its events.
 */
public class ActionGroupInfo {

	private String title;
	private final List<LaunchItem> items = new ArrayList<LaunchItem>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<LaunchItem> getItems() {
		return items;
	}

	public void setItems(List<? extends LaunchItem> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	/** setItems, as the tabbed event pages name it. */
	public void setActions(List<? extends ActionInfo> actions) {
		setItems(actions);
	}
}
