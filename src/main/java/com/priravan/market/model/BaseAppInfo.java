package com.priravan.market.model;

/**
 * An app row of a list that can be expanded to show the row's actions; the item type says what
 * kind of row it is.
 */
public class BaseAppInfo extends unnamed.AppRef {

	public enum ExpandState {
		COLLAPSED, EXPANDED
	}

	private ExpandState expandState = ExpandState.COLLAPSED;
	private int itemType;

	public ExpandState getExpandState() {
		return expandState;
	}

	public void setExpandState(ExpandState expandState) {
		this.expandState = expandState;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
}
