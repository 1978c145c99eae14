package com.priravan.market.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A framed picture. Type 1 draws the picture centred at the size {@link #getSpecifyIconSize()}
 * gives when {@link #useSpecifiedIconSize()} is true; otherwise it fills the frame.
 */
public class ImageFrame extends FrameLayout {

	private final int type;
	private final ImageView imageView;
	private final ImageView foregroundView;

	/** A frame whose picture fills it (type 0). */
	public ImageFrame(Context context) {
		this(context, 0);
	}

	public ImageFrame(Context context, int type) {
		super(context);
		this.type = type;
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		foregroundView = new ImageView(context);
		addView(foregroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public int getType() {
		return type;
	}

	public int[] getSpecifyIconSize() {
		return null;
	}

	public boolean useSpecifiedIconSize() {
		return useSpecifyIconSize();
	}

	/** The same as useSpecifiedIconSize, as the three-app card names it. */
	public boolean useSpecifyIconSize() {
		return false;
	}

	/**
	 * Shows the picture; animate fades it in.
	 */
	public void setImage(Drawable image, boolean animate) {
		int[] size = useSpecifiedIconSize() ? getSpecifyIconSize() : null;
		LayoutParams lp;
		if (size != null && size.length == 2) {
			lp = new LayoutParams(size[0], size[1], Gravity.CENTER);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		imageView.setLayoutParams(lp);
		imageView.setImageDrawable(image);
		if (animate && image != null) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(300);
			imageView.startAnimation(fade);
		}
	}

	public void setForegroundDrawable(Drawable drawable) {
		foregroundView.setImageDrawable(drawable);
	}
}
