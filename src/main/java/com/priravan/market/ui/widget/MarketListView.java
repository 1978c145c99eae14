package com.priravan.market.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app's list: a ListView without dividers or the default selector tint, on the page
 * background.
 */
public class MarketListView extends ListView {

	public MarketListView(Context context) {
		this(context, null);
	}

	public MarketListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setDividerHeight(0);
		setCacheColorHint(0);
		setFadingEdgeLength(0);
	}
}
