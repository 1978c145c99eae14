package unnamed;

import android.os.SystemClock;

/**
 * Ignores repeated taps: {@link #isFastClick(long)} is true for a tap that comes within the
 * given time of the last accepted one.
 */
public class ClickGuard {

	private static long lastClick;

	public static synchronized boolean isFastClick(long intervalMillis) {
		long now = SystemClock.elapsedRealtime();
		if (lastClick != 0 && now - lastClick < intervalMillis) {
			return true;
		}
		lastClick = now;
		return false;
	}
}
