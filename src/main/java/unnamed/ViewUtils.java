package unnamed;

import android.view.View;

/**
 * Where views are on the screen.
 */
public class ViewUtils {

	/** The y of the view's top edge on the screen, in pixels. */
	public static int getScreenTop(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}
}
