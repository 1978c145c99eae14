package unnamed;

import android.app.Activity;

/**
 * Notes in the analytics log which screen the user opened.
 */
public class PageTracker {

	public static void track(Activity activity) {
		Analytics.keep("page " + activity.getClass().getSimpleName());
	}

	/**
	 * The same for a page of a screen: the main screen's tabs (3 the personal tab) and their pages
	 * (6 the personal centre).
	 */
	public static void track(Activity activity, int page) {
		Analytics.keep("page " + activity.getClass().getSimpleName() + " " + page);
	}
}
