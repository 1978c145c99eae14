/*
 * Static helpers with no shared state: one crops a bitmap drawable to a centred circle, one finds
 * a view's horizontal position on the screen, one draws a drawable into a rectangle, and one opens
 * a web page activity.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * View and drawable helpers.
 */
public class UiUtils {

	/**
	 * Crops an avatar picture to a circle; other drawables come back unchanged.
	 */
	public static Drawable processDrawable(Drawable drawable) {
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			return drawable;
		}
		Bitmap src = ((BitmapDrawable) drawable).getBitmap();
		// The circle's diameter is the shorter side, so a 200x100 picture gives a 100x100 result.
		int size = Math.min(src.getWidth(), src.getHeight());
		if (size <= 0) {
			return drawable;
		}
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// Shifts the drawing so the centred square lands at the origin: for 200x100 the shift is
		// (-50, 0), and the circle at (100, 50) with radius 50 fills the 100x100 output.
		canvas.translate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
		canvas.drawCircle(src.getWidth() / 2f, src.getHeight() / 2f, size / 2f, paint);
		return new BitmapDrawable((Resources) null, out);
	}

	/**
	 * The view's distance from the left edge of the screen.
	 */
	public static int getLeftMargin(View view) {
		if (view == null) {
			return 0;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// An on-screen x of 0 falls back to the layout's left margin when the view has margin
		// parameters.
		if (location[0] == 0 && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
		}
		return location[0];
	}

	/** Draws the drawable in the rectangle. */
	public static void drawInRect(android.graphics.Rect rect, Canvas canvas, Drawable drawable) {
		// Bounds must be set first, since draw paints within them.
		drawable.setBounds(rect);
		drawable.draw(canvas);
	}

	/** Opens the address in the market's web page, titled title. */
	public static void openWebPage(com.priravan.market.ui.MarketBaseActivity activity, String url, String title) {
		android.content.Intent intent = new android.content.Intent(activity,
				com.priravan.market.ui.WebPageActivity.class);
		intent.putExtra("EXTRA_URL", url);
		intent.putExtra("EXTRA_TITLE", title);
		activity.startActivity(intent);
	}
}
