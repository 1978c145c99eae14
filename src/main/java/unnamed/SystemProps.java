package unnamed;

import android.os.Environment;

/**
 * The device's system properties and storage state.
 */
public class SystemProps {

	/** A system property, or "" when it is not set. */
	public static String get(String key) {
		try {
			Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
			return v == null ? "" : (String) v;
		} catch (Exception e) {
			Logger.error(e);
			return "";
		}
	}

	/** Whether the shared (external) storage is mounted. */
	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
