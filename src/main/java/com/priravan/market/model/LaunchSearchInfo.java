package com.priravan.market.model;

/**
 * A launch entry that opens the search page (page id {@link #PAGE_ID}) and searches its keyword.
 */
public class LaunchSearchInfo extends LaunchBaseInfo {

	public static final int PAGE_ID = 6291456;

	private String keyword;

	public LaunchSearchInfo() {
		setPageId(PAGE_ID);
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
