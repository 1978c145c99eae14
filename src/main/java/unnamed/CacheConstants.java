package unnamed;

import java.util.Locale;

/**
 * Constants of the caches and the size text they show.
 */
public class CacheConstants {

	/**
	 * Joins ids in the strings the caches keep, so that ",12," finds id 12 alone.
	 */
	public static final String SEPARATOR = ",";

	/**
	 * 1023 gives "1023B", 2048 "2.00KB", 3 << 20 "3.00MB".
	 */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024f);
		}
		if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / (1024f * 1024));
		}
		return String.format(Locale.US, "%.2fGB", size / (1024f * 1024 * 1024));
	}
}
