package com.priravan.market.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one page at a time from an Adapter whose items are the page views; the selected page is
 * set by {@link #setSelection(int)} (the tab bar does this) and listeners hear of the change.
 */
public class MarketViewPager extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageSelected(int position);
	}

	/**
	 * Takes the touches that a view inside the pager (an ad gallery) handles itself; true when it
	 * took the touch.
	 */
	public interface PagerTouchDispatcher {
		boolean onDispatchTouch(MotionEvent ev);
	}

	private PagerTouchDispatcher touchDispatcher;

	public void setPagerTouchDispatcher(PagerTouchDispatcher dispatcher) {
		this.touchDispatcher = dispatcher;
	}

	/**
	 * The same as PagerTouchDispatcher, as some pages spell it.
	 */
	public interface TouchDispatcher {
		boolean dispatchTouch(MotionEvent event);
	}

	public void setPagerTouchDispatcher(final TouchDispatcher dispatcher) {
		this.touchDispatcher = dispatcher == null ? null : new PagerTouchDispatcher() {
			@Override
			public boolean onDispatchTouch(MotionEvent ev) {
				return dispatcher.dispatchTouch(ev);
			}
		};
	}

	private final java.util.List<View> ownPages = new java.util.ArrayList<View>();

	/**
	 * A page view that a page built and scrolls sideways itself (a page of modules): the pager
	 * keeps it among its own pages.
	 */
	public void addPageView(View page) {
		if (page != null && !ownPages.contains(page)) {
			ownPages.add(page);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchDispatcher != null && touchDispatcher.onDispatchTouch(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private Adapter adapter;
	private int selection = -1;
	private final SparseArray<View> pages = new SparseArray<View>();
	private OnPageChangeListener pageChangeListener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	public MarketViewPager(Context context) {
		super(context);
	}

	public MarketViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		removeAllViews();
		pages.clear();
		selection = -1;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			if (adapter.getCount() > 0) {
				setSelection(0);
			}
		}
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public int getSelection() {
		return selection;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * Shows the page at position, building its view the first time.
	 */
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount() || position == selection) {
			return;
		}
		View page = pages.get(position);
		if (page == null) {
			page = adapter.getView(position, null, this);
			pages.put(position, page);
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		for (int i = 0; i < pages.size(); i++) {
			pages.valueAt(i).setVisibility(pages.keyAt(i) == position ? View.VISIBLE : View.GONE);
		}
		selection = position;
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	public View getPageView(int position) {
		return pages.get(position);
	}

	private void refresh() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (pages.keyAt(i) >= count) {
				removeView(pages.valueAt(i));
				pages.removeAt(i);
			}
		}
		if (selection >= count) {
			selection = -1;
		}
		if (selection < 0 && count > 0) {
			setSelection(0);
		}
	}

	/** Whether a touch event falls inside the view on the screen. */
	public static boolean isTouchInView(MotionEvent ev, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = ev.getRawX();
		float y = ev.getRawY();
		return x >= location[0] && x < location[0] + view.getWidth() && y >= location[1]
				&& y < location[1] + view.getHeight();
	}
}
