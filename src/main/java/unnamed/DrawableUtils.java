package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable helpers for pictures shown in a square frame (avatars).
 */
public class DrawableUtils {

	/**
	 * The drawable cut to the largest centred square, as a bitmap drawable; null for null or a
	 * drawable without size.
	 */
	public static Drawable scale(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		int side = Math.min(w, h);
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds((side - w) / 2, (side - h) / 2, (side - w) / 2 + w, (side - h) / 2 + h);
		drawable.draw(canvas);
		return new BitmapDrawable(null, bitmap);
	}

	/** The drawable as an app icon is shown: cut to its centred square (scale). */
	public static Drawable toIconDrawable(Drawable drawable) {
		return scale(drawable);
	}
}
