/*
 * Keeps string settings in the private "engine_prefs" store behind one shared instance per
 * process; getLong parses the stored text and, when it is not a number, parses the default
 * instead, which throws again if that is not a number either.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The engine's settings store; a key never written reads as its DefaultPrefs default.
 */
public class PrefsWriter {

	private static PrefsWriter instance;

	private final SharedPreferences prefs;

	private PrefsWriter(Context context) {
		prefs = context.getSharedPreferences("engine_prefs", Context.MODE_PRIVATE);
	}

	public static synchronized PrefsWriter getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the shared instance holds no activity.
			instance = new PrefsWriter(context.getApplicationContext());
		}
		return instance;
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public String get(String key) {
		return prefs.getString(key, DefaultPrefs.getDefault(key));
	}

	public long getLong(String key) {
		try {
			return Long.parseLong(get(key));
		} catch (NumberFormatException e) {
			return Long.parseLong(DefaultPrefs.getDefault(key));
		}
	}
}
