package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;

/**
 * What the device is: its maker's system (MIUI), its system properties and its screen size.
 */
public class DeviceUtils {

	/** Whether the device runs Xiaomi's MIUI (its properties name a MIUI version). */
	public static boolean isMiui() {
		return getSystemProperty("ro.miui.ui.version.name").length() > 0
				|| "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/** A system property of the device, "" when it is not set or cannot be read. */
	public static String getSystemProperty(String key) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			Object value = get.invoke(null, key, "");
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The screen's width and height in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
