package unnamed;

import android.app.Activity;

/**
 * The main screen's "press back again to exit": the first press schedules the exit (what the
 * app recorded is kept for upload, as the app may end on the next press); staying on the screen
 * resets it.
 */
public class ExitManager {

	private static final ExitManager instance = new ExitManager();
	private long exitRequestTime;

	public static ExitManager getInstance() {
		return instance;
	}

	/**
	 * Back was pressed once at time (ms): a second press soon after closes the app.
	 */
	public synchronized void scheduleExit(long time, Activity activity) {
		exitRequestTime = time;
		Analytics.commit();
	}

	/**
	 * The screen shows afresh: no exit is pending.
	 */
	public synchronized void reset(Activity activity) {
		exitRequestTime = 0;
	}
}
