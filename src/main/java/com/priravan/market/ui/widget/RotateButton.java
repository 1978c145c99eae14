package com.priravan.market.ui.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * The arrow of an expandable row: it points up or down, turned by half a turn.
 */
public class RotateButton extends ImageView {

	public RotateButton(Context context) {
		super(context);
	}

	/** Whether the arrow points up (its image as drawn) or down (turned by half a turn). */
	public void setIsUpArrow(boolean up) {
		setRotation(up ? 0f : 180f);
	}

	/** Turns the arrow to point up or down, over a short animation when animate. */
	public void rotate(boolean up, boolean animate) {
		float to = up ? 0f : 180f;
		if (animate) {
			animate().rotation(to).setDuration(200).start();
		} else {
			setRotation(to);
		}
	}

	public RotateButton(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	/** Turns the arrow half a turn (rotated) or back, over a short animation. */
	public void setRotate(boolean rotated) {
		rotate(!rotated, true);
	}
}
