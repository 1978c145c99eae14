package com.priravan.market.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites listed under one title (the apps' category).
 */
public class FavoritesGroupInfo {

	private final String title;
	private final List<FavoritesInfo> favorites = new ArrayList<FavoritesInfo>();

	public FavoritesGroupInfo(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public List<FavoritesInfo> getFavorites() {
		return favorites;
	}
}
