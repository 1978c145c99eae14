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

	private final SharedPreferences prefs;

	private AppConfig(Context context) {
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
}
