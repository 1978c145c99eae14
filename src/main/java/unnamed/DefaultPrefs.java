package unnamed;

/**
 * The engine's settings and their defaults, written on every start by EngineIntentService.
 */
public class DefaultPrefs {

	/** Age (ms) from which a file in the app's caches is removed. */
	public static final String CACHE_MAX_AGE = "cache_max_age";

	/** Age (ms) from which a gallery thumbnail is removed. */
	public static final String THUMBNAIL_MAX_AGE = "thumbnail_max_age";

	public static final String[] keys = { CACHE_MAX_AGE, THUMBNAIL_MAX_AGE };

	private static final long DAY = 24L * 60 * 60 * 1000;

	public static String getDefault(String key) {
		if (CACHE_MAX_AGE.equals(key)) {
			return String.valueOf(3 * DAY);
		}
		if (THUMBNAIL_MAX_AGE.equals(key)) {
			return String.valueOf(7 * DAY);
		}
		return null;
	}
}
