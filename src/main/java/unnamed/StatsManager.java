package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the engine's statistics by section and key and reports them on each update.
 */
public class StatsManager {

	private static StatsManager instance;

	private final SharedPreferences prefs;

	private StatsManager(Context context) {
		prefs = context.getSharedPreferences("engine_stats", Context.MODE_PRIVATE);
	}

	public static synchronized StatsManager getInstance(Context context) {
		if (instance == null) {
			instance = new StatsManager(context.getApplicationContext());
		}
		return instance;
	}

	public void put(String section, String key, int value) {
		prefs.edit().putInt(section + "." + key, value).apply();
	}

	/**
	 * Reports the statistics kept so far and stamps the time of this update.
	 */
	public void update() {
		Map<String, Object> stats = new TreeMap<String, Object>(prefs.getAll());
		stats.remove("last_update");
		Reporter.report(Log.DEBUG, "stats " + stats);
		prefs.edit().putLong("last_update", System.currentTimeMillis()).apply();
	}
}
