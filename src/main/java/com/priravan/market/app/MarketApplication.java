package com.priravan.market.app;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * The market's Application.
 */
public class MarketApplication extends Application {

	/**
	 * Build configuration by key; BuildOption falls back to its defaults for keys not here.
	 */
	public static final Map<String, String> configMap = new HashMap<String, String>();

	private static MarketApplication instance;

	public static MarketApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
