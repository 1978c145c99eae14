package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored configuration of the app's engine.
 */
public class AppConfig {

	/**
	 * APP_START compares the app's own certificate with SignatureChecker.signatureMd5.
	 */
	public static final boolean signatureCheckEnabled = true;

	private static AppConfig instance;

	private final Context context;
	private final SharedPreferences prefs;

	private AppConfig(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	public static synchronized AppConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AppConfig(context.getApplicationContext());
		}
		return instance;
	}

	public void setInitialized(boolean initialized) {
		prefs.edit().putBoolean("initialized", initialized).apply();
	}

	/**
	 * How the search page suggests words while the user types: 0 matches the kept keywords
	 * locally, any other value asks the server as each letter is typed (the default, 1).
	 */
	public int getSearchMode() {
		return prefs.getInt("search_mode", 1);
	}

	public void setSearchMode(int mode) {
		prefs.edit().putInt("search_mode", mode).apply();
	}

	/** The search history as a JSON array of words, newest first. */
	public String getSearchHistory() {
		return prefs.getString("search_history", "");
	}

	public void setSearchHistory(String history) {
		prefs.edit().putString("search_history", history).apply();
	}

	/** The search history of older versions: words joined by "-". */
	public String getLegacySearchHistory() {
		return prefs.getString("search_history_legacy", "");
	}

	public void setLegacySearchHistory(String history) {
		prefs.edit().putString("search_history_legacy", history).apply();
	}

	/** Whether the download list holds any task. */
	public boolean hasDownloadTasks() {
		return !DownloadManager.getInstance(context).getDownloadInfos().isEmpty();
	}
}
