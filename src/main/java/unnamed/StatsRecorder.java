package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often each setting or action value is chosen (for example which share target),
 * kept in the app's settings.
 */
public class StatsRecorder {

	private static StatsRecorder instance;
	private final SharedPreferences prefs;

	private StatsRecorder(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("stats", Context.MODE_PRIVATE);
	}

	public static synchronized StatsRecorder getInstance(Context context) {
		if (instance == null) {
			instance = new StatsRecorder(context);
		}
		return instance;
	}

	public synchronized void record(String key, int value) {
		String name = key + "_" + value;
		prefs.edit().putInt(name, prefs.getInt(name, 0) + 1).apply();
	}

	public synchronized int getCount(String key, int value) {
		return prefs.getInt(key + "_" + value, 0);
	}

	/**
	 * Drops the shared recorder; the next getInstance makes a new one.
	 */
	public void release() {
		synchronized (StatsRecorder.class) {
			instance = null;
		}
	}

	/** Counts a tap on entry n of a list (record). */
	public void recordClick(String key, int n) {
		record(key, n);
	}
}
