package unnamed;

import android.view.View;

/**
 * Fades the parts of an action bar.
 */
public class ActionBarAnimator {

	/** Sets how opaque a part of the bar is, 0 to 1; a missing part is left alone. */
	public static void setAlpha(View view, float alpha) {
		if (view != null) {
			view.setAlpha(alpha);
		}
	}
}
