package com.priravan.market.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A background picture (a detail page's blurred icon) cut to the view: it is scaled to cover
 * the whole view and centred, what sticks out is clipped.
 */
public class ClipContentView extends View {

	private Drawable foreground;

	public ClipContentView(Context context) {
		super(context);
	}

	public ClipContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForegroundDrawable(Drawable drawable) {
		foreground = drawable;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (foreground == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int dw = Math.max(1, foreground.getIntrinsicWidth());
		int dh = Math.max(1, foreground.getIntrinsicHeight());
		float scale = Math.max((float) getWidth() / dw, (float) getHeight() / dh);
		int w = Math.round(dw * scale);
		int h = Math.round(dh * scale);
		int left = (getWidth() - w) / 2;
		int top = (getHeight() - h) / 2;
		canvas.save();
		canvas.clipRect(new Rect(0, 0, getWidth(), getHeight()));
		foreground.setBounds(left, top, left + w, top + h);
		foreground.draw(canvas);
		canvas.restore();
	}
}
