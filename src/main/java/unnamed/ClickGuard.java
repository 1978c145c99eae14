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

	/**
	 * Whether the touch lies on the view. raw: the touch's raw screen position against the view's
	 * place on the screen; else its position in the view's parent (a pinned header's touch).
	 */
	public static boolean isTouchInside(android.view.View view, android.view.MotionEvent event, boolean raw) {
		if (raw) {
			return TouchUtils.isTouchInView(event, view);
		}
		android.graphics.Rect rect = new android.graphics.Rect();
		view.getHitRect(rect);
		android.view.View parent = (android.view.View) view.getParent();
		while (parent != null && parent.getParent() instanceof android.view.View) {
			rect.offset(parent.getLeft(), parent.getTop());
			parent = (android.view.View) parent.getParent();
		}
		return rect.contains((int) event.getX(), (int) event.getY());
	}
}
