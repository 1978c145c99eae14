package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The bubble behind a new download count: a red disc that pulses (brighter, fainter) while
 * started.
 */
public class BubbleAnimationDrawable extends AnimationDrawable {

	private static final int COLOR = 0xFFF44336;
	private static final int[] ALPHAS = { 255, 150, 255, 150 };

	public BubbleAnimationDrawable(Context context, float density) {
		int size = (int) (16 * density);
		for (int alpha : ALPHAS) {
			GradientDrawable disc = new GradientDrawable();
			disc.setShape(GradientDrawable.OVAL);
			disc.setColor(COLOR);
			disc.setAlpha(alpha);
			disc.setSize(size, size);
			addFrame(disc, 200);
		}
		setOneShot(false);
	}
}
