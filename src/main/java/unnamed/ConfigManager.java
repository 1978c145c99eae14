package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用户设置: the switches of the settings screen, stored in shared preferences. The download
 * manager and the installer read them at the moment they act, so a change takes effect at once.
 */
public class ConfigManager {

	/** Told of each switch that changes: its key, old and new value. */
	public interface FavoritesListener {
		void onAccountEvent(String key, Object oldValue, Object newValue);
	}

	private static final String PREFS = "market_settings";

	private static ConfigManager instance;

	private final Context context;
	private final SharedPreferences prefs;
	private final List<FavoritesListener> listeners = new CopyOnWriteArrayList<FavoritesListener>();

	private ConfigManager(Context context) {
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ConfigManager(context);
		}
		return instance;
	}

	private boolean get(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	private void toggle(String key, boolean def) {
		boolean old = get(key, def);
		prefs.edit().putBoolean(key, !old).commit();
		for (FavoritesListener l : listeners) {
			l.onAccountEvent(key, old, !old);
		}
	}

	public void addListener(FavoritesListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeListener(FavoritesListener l) {
		listeners.remove(l);
	}

	/** 无图模式: pictures are not loaded on a mobile network. */
	public boolean isNoPicMode() {
		return get("no_pic", false);
	}

	public void toggleNoPicMode() {
		toggle("no_pic", false);
	}

	/** Whether pictures may be loaded now (not in no-picture mode, or on Wi-Fi). */
	public boolean isImageLoadEnabled() {
		return !isNoPicMode() || DownloadManager.isWifiConnected(context);
	}

	/** 仅Wi-Fi下载: downloads wait while the device is not on Wi-Fi. */
	public boolean isWifiOnly() {
		return get("wifi_only", false);
	}

	public void toggleWifiOnly() {
		toggle("wifi_only", false);
		DownloadManager.getInstance(context).schedule();
	}

	public boolean isZeroFlowOn() {
		return get("zero_flow", false);
	}

	public void setZeroFlowOn(boolean on) {
		prefs.edit().putBoolean("zero_flow", on).commit();
	}

	/** How many downloads may run at once (the screen offers 1 to 3). */
	public int getMaxDownloadCount() {
		return prefs.getInt("max_download", 2);
	}

	public void saveMaxDownloadCount(int count) {
		prefs.edit().putInt("max_download", count).commit();
		DownloadManager.getInstance(context).schedule();
	}

	/** 下载完成后自动安装. */
	public boolean isInstallAfterDownload() {
		return get("install_after", true);
	}

	public void toggleInstallAfterDownload() {
		toggle("install_after", true);
	}

	/** 安装后删除安装包. */
	public boolean isDeleteApkAfterDownloaded() {
		return get("delete_apk", false);
	}

	public void toggleDeleteApkAfterDownloaded() {
		toggle("delete_apk", false);
	}

	/** Root quick install: packages are installed through "pm install" as root. */
	public boolean isRootQuickInstallOn() {
		return get("root_install", false);
	}

	/**
	 * Turning on first asks for root; when it is refused the switch stays off.
	 */
	public void toggleRootQuickInstall() {
		boolean on = !isRootQuickInstallOn() && runAsRoot("id");
		prefs.edit().putBoolean("root_install", on).commit();
	}

	/**
	 * Runs a command through su; true when it ran as root and ended well.
	 */
	static boolean runAsRoot(String command) {
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(new String[] { "su", "-c", command });
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			StringBuilder out = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				out.append(line).append('\n');
			}
			return p.waitFor() == 0 && (!"id".equals(command) || out.indexOf("uid=0") >= 0);
		} catch (Exception e) {
			Logger.debug("no root: " + e);
			return false;
		} finally {
			if (p != null) {
				p.destroy();
			}
		}
	}

	/** 0 default, 1 SD card first, 2 phone memory first (root install only). */
	public int getInstalledLocation() {
		return prefs.getInt("install_location", 0);
	}

	public void setInstalledLocation(int location) {
		prefs.edit().putInt("install_location", location).commit();
	}

	/** 应用更新提醒: a notification tells of updates found by the update check. */
	public boolean isAppUpdateNotifyOn() {
		return get("update_notify", true);
	}

	public void toggleAppUpdateNotify() {
		toggle("update_notify", true);
	}

	/** 卸载残留清理: an uninstalled app's leftover folder is removed. */
	public boolean isUninstallResidualCleanOn() {
		return get("residual_clean", true);
	}

	public void toggleUninstallResidualClean() {
		toggle("residual_clean", true);
	}

	/** Where packages are saved: 0 the default storage, 1 the phone's own storage. */
	public int getStorageLocation() {
		return prefs.getInt("storage_location", 0);
	}

	public void setStorageLocation(int location) {
		prefs.edit().putInt("storage_location", location).commit();
	}

	/** Video banners: 1 always play, 2 play on Wi-Fi only, other values never. */
	public int getVideoAutoPlayMode() {
		return prefs.getInt("video_auto_play", 2);
	}

	public void setVideoAutoPlayMode(int mode) {
		prefs.edit().putInt("video_auto_play", mode).commit();
	}
}
