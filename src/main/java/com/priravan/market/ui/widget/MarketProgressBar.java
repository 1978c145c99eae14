package com.priravan.market.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import com.doki.anzhi.R;

/**
 * A download's progress bar: the background, the part fetched before the download last started
 * (the initial progress, when enabled) and the part fetched now, with a text in the middle (the
 * center text when set, else the percentage, when text is shown). setProgress(float) and
 * setInitialProgress take 0 to 1; as a ProgressBar its progress runs to getMax() (100). A grey track
 * and a blue bar unless other drawables are set.
 */
public class MarketProgressBar extends ProgressBar {

	private Drawable background;
	private Drawable initialDrawable;
	private Drawable progressDrawable;
	private float initialProgress;
	private boolean initialEnabled;
	private boolean textVisible;
	private String centerText;
	private ColorStateList textColor = ColorStateList.valueOf(0xFF333333);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;

	public MarketProgressBar(Context context) {
		this(context, false);
	}

	/** @param textVisible whether the bar shows its text */
	public MarketProgressBar(Context context, boolean textVisible) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		setMax(100);
		background = context.getResources().getDrawable(R.drawable.bg_gray_progress);
		progressDrawable = context.getResources().getDrawable(R.drawable.bg_second_progress);
		this.textVisible = textVisible;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(context.getResources().getDisplayMetrics().density * 12);
	}

	public void setProgressBackgroundResource(int resId) {
		background = getResources().getDrawable(resId);
		invalidate();
	}

	public void setInitialProgressResource(int resId) {
		initialDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setProgressResource(int resId) {
		progressDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setProgressTextSize(float px) {
		paint.setTextSize(px);
		invalidate();
	}

	public void setProgressTextColor(ColorStateList colors) {
		textColor = colors;
		invalidate();
	}

	public void setProgressTextColor(int color) {
		setProgressTextColor(ColorStateList.valueOf(color));
	}

	public void setProgressTextVisible(boolean visible) {
		textVisible = visible;
		invalidate();
	}

	/** Where the bar's text sits (Gravity, e.g. CENTER); left gravity draws it at the left, else centred. */
	public void setmDrbGravity(int gravity) {
		paint.setTextAlign((gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK) == android.view.Gravity.LEFT
				? Paint.Align.LEFT : Paint.Align.CENTER);
		invalidate();
	}

	/** Text shown in place of the percentage; null shows the percentage again. */
	public void setCenterText(String text) {
		centerText = text;
		invalidate();
	}

	public void setProgress(float progress) {
		if (animator != null) {
			animator.cancel();
		}
		centerText = null;
		setFraction(progress);
	}

	private void setFraction(float fraction) {
		setProgress(Math.round(clamp(fraction) * getMax()));
		invalidate();
	}

	private float getFraction() {
		return getMax() > 0 ? (float) getProgress() / getMax() : 0f;
	}

	/** Moves to the progress, sliding there when animate is set. */
	public void setProgressAnimated(float target, boolean animate) {
		if (!animate) {
			setProgress(target);
			return;
		}
		if (animator != null) {
			animator.cancel();
		}
		centerText = null;
		animator = ValueAnimator.ofFloat(getFraction(), target);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setFraction((Float) a.getAnimatedValue());
			}
		});
		animator.start();
	}

	public void setInitialProgress(float initialProgress) {
		this.initialProgress = initialProgress;
		invalidate();
	}

	public void setInitialProgressEnabled(boolean enabled) {
		initialEnabled = enabled;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		draw(canvas, background, w, h);
		if (initialEnabled) {
			draw(canvas, initialDrawable, (int) (w * clamp(initialProgress)), h);
		}
		draw(canvas, progressDrawable, (int) (w * getFraction()), h);
		String text = centerText != null ? centerText : textVisible ? (int) (getFraction() * 100) + "%" : null;
		if (text != null) {
			paint.setColor(textColor.getColorForState(getDrawableState(), textColor.getDefaultColor()));
			float x = paint.getTextAlign() == Paint.Align.LEFT ? 0f : w / 2f;
			canvas.drawText(text, x, h / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	private static float clamp(float p) {
		return Math.max(0f, Math.min(1f, p));
	}

	private static void draw(Canvas canvas, Drawable d, int w, int h) {
		if (d != null && w > 0) {
			d.setBounds(0, 0, w, h);
			d.draw(canvas);
		}
	}

	/** The same as setProgressAnimated (a download's progress, 0 to 1). */
	public void setProgressWithAnimation(float target, boolean animate) {
		setProgressAnimated(target, animate);
	}

	/** The same as setProgressAnimated (a download's progress, 0 to 1). */
	public void updateProgress(float target, boolean animate) {
		setProgressAnimated(target, animate);
	}

	/** A bar of a layout; it shows its text. */
	public MarketProgressBar(Context context, android.util.AttributeSet attrs) {
		this(context, true);
	}

	/** The same as setProgressAnimated (a download's progress, 0 to 1). */
	public void setProgress(float progress, boolean animate) {
		setProgressAnimated(progress, animate);
	}
}
