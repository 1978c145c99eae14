package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Where a touch lies.
 */
public class TouchUtils {

	/** Whether the touch lies on the view as it is shown on the screen. */
	public static boolean isTouchInView(MotionEvent ev, View view) {
		if (view == null || !view.isShown()) {
			return false;
		}
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		float x = ev.getRawX();
		float y = ev.getRawY();
		return x >= at[0] && x < at[0] + view.getWidth() && y >= at[1] && y < at[1] + view.getHeight();
	}
}
