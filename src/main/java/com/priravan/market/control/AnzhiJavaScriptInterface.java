package com.priravan.market.control;

import android.webkit.JavascriptInterface;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.WebPageBaseActivity;

import unnamed.ActionDispatcher;

/**
 * What an in-app web page's scripts may ask of the app, as the object "market": close the page,
 * start the page over, open an app's details.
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

	/** Opens the details of the app with the id. */
	@JavascriptInterface
	public void openAppDetails(final String appId) {
		activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				AppInfo app = new AppInfo();
				app.setId(Long.parseLong(appId));
				ActionDispatcher.getInstance().openAppDetails(activity, app);
			}
		});
	}
}
