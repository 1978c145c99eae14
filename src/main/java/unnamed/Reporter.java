package unnamed;

import android.util.Log;

/**
 * Writes the engine's reports to the log, from a minimum level on and under the configured tag.
 */
public class Reporter {

	private static int level = Log.ERROR;

	private static String tag = "Reporter";

	/**
	 * Reports below this android.util.Log priority are dropped.
	 */
	public static void setLevel(int minLevel) {
		level = minLevel;
	}

	public static void configure(String config) {
		if (config != null && config.length() > 0) {
			tag = config;
		}
	}

	public static void report(int priority, String message) {
		if (priority >= level) {
			Log.println(priority, tag, String.valueOf(message));
		}
	}
}
