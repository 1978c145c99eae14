package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The pictures of the app's installed themes (an empty page's picture by page type). The app
 * installs no theme, so the pages keep their own pictures: null for every page.
 */
public class ThemeManager {

	private static ThemeManager instance;

	private ThemeManager() {
	}

	public static synchronized ThemeManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	/** The theme's picture of an empty page of the type (large: the big one); null for none. */
	public Drawable getNoContentImgDrawable(int pageType, boolean large) {
		return null;
	}
}
