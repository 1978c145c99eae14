package com.priravan.market.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.SectionedAdapterBase;

/**
 * The app's list: a ListView without dividers or the default selector tint, on the page
 * background. With a sectioned adapter that keeps its headers floating, the header of the section
 * at the top is drawn over the rows once that section's own header row has scrolled away.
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
		loadMore();
	}

	/** {@link #onLoadMore()} under the name some lists give it. */
	public void loadMore() {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionedAdapterBase) || !((SectionedAdapterBase<?>) adapter).hasStickyHeaders()
				|| getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || (first == 0 && getChildAt(0).getTop() >= 0)) {
			return;
		}
		View header = ((SectionedAdapterBase<?>) adapter).getFloatingHeader();
		if (header == null || header.getVisibility() != View.VISIBLE) {
			return;
		}
		header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, getWidth(), header.getMeasuredHeight());
		int save = canvas.save();
		canvas.translate(0, header.getTranslationY());
		header.draw(canvas);
		canvas.restoreToCount(save);
	}
}
