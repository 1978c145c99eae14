/*
 * Spins its image round its centre once a second, without end, while the view is attached and
 * visible; attaching, detaching and visibility changes all call spin, which starts or clears the
 * rotation.
 */
package com.priravan.market.ui.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The app's loading spinner: its image turns round while the view is shown.
 */
public class MarketImageView extends ImageView {

	public MarketImageView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		spin(getVisibility() == VISIBLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		spin(false);
		super.onDetachedFromWindow();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The window token is null while detached, so a view shown before attaching starts
		// spinning in onAttachedToWindow instead.
		spin(visibility == VISIBLE && getWindowToken() != null);
	}

	private void spin(boolean on) {
		if (!on) {
			clearAnimation();
		} else if (getAnimation() == null) {
			RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1000);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			startAnimation(rotate);
		}
	}
}
