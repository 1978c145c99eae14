package com.priravan.market.control;

import android.webkit.JavascriptInterface;

import com.priravan.market.ui.WebPageBaseActivity;

/**
 * What an in-app web page's scripts may ask of the app, as the object "market": close the page
 * and start the page over.
 */
public class AnzhiJavaScriptInterface {

	private final WebPageBaseActivity activity;

	public AnzhiJavaScriptInterface(WebPageBaseActivity activity) {
		this.activity = activity;
	}

	/** Closes the page. */
	@JavascriptInterface
	public void close() {
		activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				activity.doFinish();
			}
		});
	}

	/** Starts the page over; pages stacked with it close. */
	@JavascriptInterface
	public void reload() {
		activity.onPageReloadRequested();
	}
}
