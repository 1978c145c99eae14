package unnamed;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A label drawn in a title in place of the placeholder characters it covers (a topic's coloured
 * mark, see ColorSpanFactory), aligned with the text's baseline.
 */
public class ColorSpan extends ImageSpan {

	public ColorSpan(Drawable drawable) {
		super(drawable, ImageSpan.ALIGN_BASELINE);
	}
}
