package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's sizes, read once from the display: the long and the short side in pixels and
 * the density.
 */
public class DisplayMetricsHolder {

	public static int screenLongSide;
	public static int screenShortSide;
	public static float density;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenLongSide = Math.max(dm.widthPixels, dm.heightPixels);
		screenShortSide = Math.min(dm.widthPixels, dm.heightPixels);
		density = dm.density;
	}
}
