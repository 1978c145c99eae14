package com.priravan.market.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * An app or user icon: shows a default picture until the real icon arrives, fading the icon in
 * when asked, with an optional picture drawn over it.
 */
public class IconView extends ImageView {

	private int defaultResource;
	private Drawable foreground;

	public IconView(Context context) {
		this(context, null);
	}

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	/**
	 * The picture shown while no icon is set.
	 */
	public void setDefaultResource(int resId) {
		this.defaultResource = resId;
		if (getDrawable() == null) {
			setImageResource(resId);
		}
	}

	/** setIcon, as the forum cards name it. */
	public void setImage(Drawable icon, boolean animate) {
		setIcon(icon, animate);
	}

	/**
	 * Shows the icon, or the default picture for null; animate fades it in.
	 */
	public void setIcon(Drawable icon, boolean animate) {
		if (icon == null) {
			if (defaultResource != 0) {
				setImageResource(defaultResource);
			} else {
				setImageDrawable(null);
			}
			return;
		}
		setImageDrawable(icon);
		if (animate) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(300);
			startAnimation(fade);
		}
	}

	/**
	 * A picture drawn over the icon (a badge or frame), or null for none.
	 */
	public void setForegroundDrawable(Drawable drawable) {
		this.foreground = drawable;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (foreground != null) {
			foreground.setBounds(0, 0, getWidth(), getHeight());
			foreground.draw(canvas);
		}
	}

	private boolean round;

	/** Whether the icon is drawn with rounded corners. */
	public void setRoundDrawble(boolean round) {
		this.round = round;
		if (round) {
			setClipToOutline(true);
			setOutlineProvider(new android.view.ViewOutlineProvider() {
				@Override
				public void getOutline(android.view.View view, android.graphics.Outline outline) {
					outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getWidth() / 6f);
				}
			});
		} else {
			setClipToOutline(false);
		}
	}

	/** The decoration shown in this view (a frame of the icon), or null for none. */
	public void setDecorDrawable(Drawable decor) {
		setImageDrawable(decor);
	}
}
