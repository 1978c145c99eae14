/*
 * Setting the drawable, the interval or the count throws all dots away and builds them again, then
 * selects the kept position anew, so the setters may be called in any order; there are no dots
 * until a drawable is set.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page of a gallery; the dot of the shown page is selected (the indicator
 * drawable's selected state).
 */
public class SelectionIndicator extends LinearLayout {

	private Drawable indicator;
	private int interval;
	private int count;
	/**
	 * Kept even when out of range; then no dot is selected, as with selection 5 and count 3.
	 */
	private int selection;

	public SelectionIndicator(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/** The space between two dots. */
	public void setInterval(int interval) {
		this.interval = interval;
		rebuild();
	}

	public void setIndicatorDrawable(Drawable indicator) {
		this.indicator = indicator;
		rebuild();
	}

	public void setCount(int count) {
		this.count = count;
		rebuild();
	}

	public int getCount() {
		return count;
	}

	public void setSelection(int selection) {
		this.selection = selection;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == selection);
		}
	}

	private void rebuild() {
		removeAllViews();
		if (indicator == null) {
			return;
		}
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			// Each dot gets its own copy, since one drawable can hold only one selected state at a
			// time.
			dot.setImageDrawable(indicator.getConstantState().newDrawable());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Only the gaps between dots get margins, so interval 8 with 3 dots adds 16 pixels.
			if (i > 0) {
				params.leftMargin = interval;
			}
			addView(dot, params);
		}
		setSelection(selection);
	}
}
