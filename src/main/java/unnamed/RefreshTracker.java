package unnamed;

/**
 * When the home feed last took in refreshed entries.
 */
public class RefreshTracker {

	private static long lastRefreshTime;

	public static synchronized void onRefreshed() {
		lastRefreshTime = System.currentTimeMillis();
	}

	/** Ms since the epoch; 0 before the first refresh. */
	public static synchronized long getLastRefreshTime() {
		return lastRefreshTime;
	}
}
