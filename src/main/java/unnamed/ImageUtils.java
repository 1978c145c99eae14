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
	 * The drawable drawn to fill the whole of its bounds (a picture is stretched, not tiled).
	 */
	public static Drawable stretch(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).setGravity(android.view.Gravity.FILL);
		}
		return drawable;
	}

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

	/** A drawable of its own for a view, drawn like the given one (null for null). */
	public static Drawable copyDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		Drawable.ConstantState state = drawable.getConstantState();
		return state != null ? state.newDrawable().mutate() : drawable;
	}

	/** A drawable of its own for a row's background (copyDrawable), as the banner themes name it. */
	public static Drawable wrapDrawable(Drawable drawable) {
		return copyDrawable(drawable);
	}

	/** A drawable of its own made from the same picture, so that its state is not shared. */
	public static Drawable newDrawable(Drawable drawable) {
		if (drawable == null || drawable.getConstantState() == null) {
			return drawable;
		}
		return drawable.getConstantState().newDrawable();
	}

	/** A copy of the drawable with state of its own (changing one leaves the other). */
	public static android.graphics.drawable.Drawable cloneDrawable(android.graphics.drawable.Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		android.graphics.drawable.Drawable.ConstantState state = drawable.getConstantState();
		return state != null ? state.newDrawable().mutate() : drawable.mutate();
	}
}
