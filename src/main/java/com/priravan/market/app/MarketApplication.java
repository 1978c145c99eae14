package com.priravan.market.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.daldato.optimizer.engine.EngineIntentService;

import unnamed.PushService;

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

	public static Context getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 启动引擎服务
		startService(new Intent("com.daldato.optimizer.engine.action.APP_START")
				.setClass(this, EngineIntentService.class));
		// 定时拉取推送消息
		PushService.schedule(this);
	}
}
