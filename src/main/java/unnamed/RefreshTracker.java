package unnamed;

/**
 * When the home feed last took in refreshed entries.
 */
public class RefreshTracker {

	private static long lastRefreshTime;

	public static synchronized void onRefreshed() {
		lastRefreshTime = System.currentTimeMillis();
	}
}
