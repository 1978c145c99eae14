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

	/**
	 * The bar laid over the list's bottom (a null bar leaves no room): room of its height.
	 */
	public void setBottomOverlay(android.view.View bar) {
		int height = bar == null || bar.getLayoutParams() == null ? 0 : Math.max(0, bar.getLayoutParams().height);
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), height);
		setClipToPadding(false);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			onLoadMore();
		}
	}

	/**
	 * The list was scrolled to its last row; paging adapters load their next page themselves, so
	 * nothing happens here by default.
	 */
	public void onLoadMore() {
	}
}
