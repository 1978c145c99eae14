package unnamed;

import android.os.Build;

/**
 * What the platform the app runs on offers, by its API level.
 */
public class ApiLevel {

	/** Android 3.0 (API 11) or later: views have layout-change listeners. */
	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= 11;
	}
}
