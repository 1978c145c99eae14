package com.priravan.market.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text line of an app row. A size text that ends in {@link #SUFFIX} is the size of an
 * incremental update; the row shows it trimmed, in the colour of a delta.
 */
public class RichTxtView extends TextView {

	/** The end of a size text that tells an incremental update. */
	public static final String SUFFIX = " ";

	public RichTxtView(Context context) {
		super(context);
	}

	public RichTxtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
