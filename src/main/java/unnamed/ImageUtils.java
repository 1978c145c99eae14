package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具: converting between drawables, bitmaps and encoded bytes.
 */
public class ImageUtils {

	/**
	 * The bitmap encoded in the format at the quality (0-100; PNG ignores it), or null.
	 */
	public static byte[] compress(Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!bitmap.compress(format, quality, out)) {
			return null;
		}
		return out.toByteArray();
	}

	/**
	 * The drawable's bitmap, or the drawable drawn into a new one at its own size.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** The bitmap as PNG bytes. */
	public static byte[] toBytes(Bitmap bitmap) {
		return compress(bitmap, 100, Bitmap.CompressFormat.PNG);
	}
}
