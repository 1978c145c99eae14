package com.priravan.market.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A line of text with drawables (badges) beside it, as an app row's title shows.
 */
public class TextWithDrawableView extends TextView {

	public TextWithDrawableView(Context context) {
		super(context);
	}

	public TextWithDrawableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
