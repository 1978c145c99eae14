package com.priravan.market.ui.widget.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import unnamed.BaseListAdapter;

/**
 * A vertical RecyclerView on a grid. With a {@link BaseListAdapter} the grid takes the adapter's
 * columns ({@link BaseListAdapter#getSpanCount()}) and each item its own width
 * ({@link BaseListAdapter#getSpanSize(int, int)}); the header and footer rows take the whole
 * width.
 */
public class MarketRecyclerView extends RecyclerView {

	private final GridLayoutManager gridLayoutManager;

	public MarketRecyclerView(Context context) {
		super(context);
		gridLayoutManager = new GridLayoutManager(context, 1);
		setLayoutManager(gridLayoutManager);
	}

	@Override
	public GridLayoutManager getLayoutManager() {
		return gridLayoutManager;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (adapter instanceof BaseListAdapter) {
			final BaseListAdapter<?> list = (BaseListAdapter<?>) adapter;
			final int spans = Math.max(1, list.getSpanCount());
			gridLayoutManager.setSpanCount(spans);
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int index = position - list.getHeaderViewCount();
					if (index < 0 || index >= list.getItems().size()) {
						return spans;
					}
					return Math.min(spans, list.getSpanSize(index, list.getItemType(index)));
				}
			});
		}
		super.setAdapter(adapter);
	}

	public MarketRecyclerView(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
		gridLayoutManager = new GridLayoutManager(context, 1);
		setLayoutManager(gridLayoutManager);
	}

	private boolean atBottom;

	/** 0 lays the items out in a row (HORIZONTAL), 1 in a column. */
	public void setOrientation(int orientation) {
		gridLayoutManager.setOrientation(orientation);
	}

	/** Whether the list was scrolled to its end. */
	public void setBottomState(boolean atBottom) {
		this.atBottom = atBottom;
	}
}
