package com.priravan.market.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.daldato.optimizer.engine.EngineIntentService;

import unnamed.Logger;
import unnamed.PushService;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The market's Application.
 */
public class MarketApplication extends Application {

	/**
	 * Build configuration by key (the build's res/raw/build_options, loaded at start); BuildOption
	 * falls back to its defaults for keys not here.
	 */
	public static final Map<String, String> configMap = new HashMap<String, String>();

	private static MarketApplication instance;

	public static MarketApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/** True when the device has no usable network connection. */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkDisabled() {
		ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null || !info.isConnected();
	}

	/** The channel the build is for (BuildOption's _CHANNEL_CODE). */
	public static String getChannelCode() {
		return com.priravan.market.util.BuildOption.channelCode;
	}

	/**
	 * Whether the app put a desktop shortcut of that name (a string resource) and it is still
	 * there as far as the app knows; the launcher does not tell, so the app keeps it.
	 */
	public boolean hasShortcut(int nameRes) {
		return getSharedPreferences("shortcuts", MODE_PRIVATE).getBoolean(getString(nameRes), false);
	}

	public void markShortcut(String name, boolean present) {
		getSharedPreferences("shortcuts", MODE_PRIVATE).edit().putBoolean(name, present).apply();
	}

	/** Puts the app's own desktop shortcut (the launcher screen) there again. */
	public void refreshShortcuts() {
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch == null) {
			return;
		}
		Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		install.putExtra("duplicate", false);
		install.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(com.doki.anzhi.R.string.app_name));
		install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		sendBroadcast(install);
		markShortcut(getString(com.doki.anzhi.R.string.app_name), true);
	}

	/** Runs the task on the UI thread after the delay. */
	public void postDelayed(Runnable task, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
	}

	/** Shows a toast from any thread. */
	public void showToastSafe(final CharSequence text, final int duration) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MarketApplication.this, text, duration).show();
			}
		}, 0);
	}

	/** Shows a toast of the string resource from any thread. */
	public void showToast(int resId, int duration) {
		showToastSafe(getString(resId), duration);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		loadBuildOptions();
		// 启动引擎服务
		startService(new Intent("com.daldato.optimizer.engine.action.APP_START")
				.setClass(this, EngineIntentService.class));
		// 定时拉取推送消息
		PushService.schedule(this);
	}

	/** Puts the build's settings into configMap, before BuildOption is first read. */
	private void loadBuildOptions() {
		Properties options = new Properties();
		try {
			InputStream in = getResources().openRawResource(com.doki.anzhi.R.raw.build_options);
			try {
				options.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		for (String key : options.stringPropertyNames()) {
			configMap.put(key, options.getProperty(key));
		}
	}

	/** The application (getInstance), as the manage page names it. */
	public static MarketApplication getApplication() {
		return getInstance();
	}

	/** True while the device is offline (isNetworkDisabled). */
	public boolean isOffline() {
		return isNetworkDisabled();
	}

	/** Whether the statistics of downloads (their stat paths) are kept. */
	public boolean isStatEnabled() {
		return true;
	}
}
