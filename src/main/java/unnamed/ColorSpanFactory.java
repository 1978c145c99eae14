package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Makes the coloured labels of topic titles (a tag or mark: white text on a rounded box of the
 * colour), drawn by a ColorSpan. The label takes the bounds the title gives it.
 */
public class ColorSpanFactory {

	private static final ColorSpanFactory instance = new ColorSpanFactory();

	public static ColorSpanFactory getInstance() {
		return instance;
	}

	/** A label with the text on the colour. */
	public Drawable createSpan(String text, int color) {
		return new LabelDrawable(text, color);
	}

	/** The same as createSpan, for a tag. */
	public Drawable createTagDrawable(String text, int color) {
		return createSpan(text, color);
	}

	/** The same as createSpan, for a mark. */
	public Drawable createMarkDrawable(String text, int color) {
		return createSpan(text, color);
	}

	/** A rounded box of a colour with a text in it. */
	private static class LabelDrawable extends Drawable {

		private final String text;
		private final Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);

		LabelDrawable(String text, int color) {
			this.text = text;
			box.setColor(color);
			label.setColor(0xffffffff);
			label.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		public int getIntrinsicWidth() {
			return getBounds().width() > 0 ? getBounds().width() : (int) label.measureText(text) + 8;
		}

		@Override
		public void draw(Canvas canvas) {
			RectF r = new RectF(getBounds());
			float radius = r.height() / 5f;
			canvas.drawRoundRect(r, radius, radius, box);
			label.setTextSize(r.height() * 0.6f);
			Paint.FontMetrics fm = label.getFontMetrics();
			canvas.drawText(text, r.centerX(), r.centerY() - (fm.ascent + fm.descent) / 2, label);
		}

		@Override
		public void setAlpha(int alpha) {
			box.setAlpha(alpha);
			label.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter filter) {
			box.setColorFilter(filter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
