package com.priravan.market.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A vertical scroll container whose content fills at least the whole viewport, without the edge
 * glow; subclasses decide how touches are shared with the scrolling content inside.
 */
public class WrapperScrollView extends ScrollView {

	public WrapperScrollView(Context context) {
		this(context, null);
	}

	public WrapperScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WrapperScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setVerticalScrollBarEnabled(false);
	}
}
