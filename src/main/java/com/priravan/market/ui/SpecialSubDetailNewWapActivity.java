package com.priravan.market.ui;

import unnamed.AppUrl;

/**
 * A subject's detail as a web page (SUBJECT_ID, EXTRA_URL, titled "title"): the page at EXTRA_URL,
 * a path the server sent, loaded as the app's other web pages are.
 */
public class SpecialSubDetailNewWapActivity extends WebPageBaseActivity {

	@Override
	protected String getPageTitle() {
		return getIntent().getStringExtra("title");
	}

	@Override
	protected String getPageUrl() {
		return AppUrl.resolve(super.getPageUrl());
	}
}
