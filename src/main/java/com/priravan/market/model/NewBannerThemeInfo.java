package com.priravan.market.model;

import unnamed.AppListItem;

/**
 * An entry of a banner theme list: an app (item type 1) shown in one of the list's styles (3
 * and 4 the large cards), or a card (item type 2, {@link #getItemInfo()}) placed at its slot
 * among the apps (the card's position).
 */
public class NewBannerThemeInfo extends AppInfo {

	private int itemType = 1;
	private int style;
	private AppListItem itemInfo;

	/** 1 an app, 2 a card. */
	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	/** The style an app is shown in (3 and 4 the large cards, others the plain row). */
	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/** The card of a type-2 entry; its position is its slot in the list. */
	public AppListItem getItemInfo() {
		return itemInfo;
	}

	public void setItemInfo(AppListItem itemInfo) {
		this.itemInfo = itemInfo;
	}

	// The same members as the per-tab theme lists name them.

	public int getThemeType() {
		return getItemType();
	}

	public AppListItem getCardItem() {
		return getItemInfo();
	}

	public int getBannerType() {
		return getStyle();
	}
}
