package com.priravan.market.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ViewPagerAdapter;

/**
 * The pager of the banners of a feed: a support ViewPager whose pages come from a
 * {@link ViewPagerAdapter}, with its scroll state at hand ({@link #mScrollState}) for the
 * touch handling of its users.
 */
public class EasyVeiwPager extends ViewPager {

	/** Hears page changes, as {@link ViewPager.OnPageChangeListener}. */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	/** 0 idle, 1 dragged, 2 settling. */
	protected int mScrollState;

	public EasyVeiwPager(Context context) {
		this(context, null);
	}

	public EasyVeiwPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				mScrollState = state;
			}
		});
	}

	public void setAdapter(ViewPagerAdapter adapter) {
		setAdapter(adapter == null ? null : new PagesAdapter(adapter));
	}

	/** Lays the pager out again before it shows its first page. */
	public void setFirstLayout(boolean firstLayout) {
		if (firstLayout) {
			requestLayout();
		}
	}

	public void scrollToPage(int page, boolean smoothScroll) {
		setCurrentItem(page, smoothScroll);
	}

	/** The pages of a {@link ViewPagerAdapter} as the support pager asks for them. */
	private static class PagesAdapter extends PagerAdapter {
		private final ViewPagerAdapter pages;

		PagesAdapter(ViewPagerAdapter pages) {
			this.pages = pages;
			pages.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			return pages.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return pages.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			return pages.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return pages.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			pages.destroyItem(container, position, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			pages.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			pages.finishUpdate(container);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			pages.setPrimaryItem(container, position, object);
		}

		@Override
		public Parcelable saveState() {
			return pages.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			pages.restoreState(state, loader);
		}

		@Override
		public float getPageWidth(int position) {
			return pages.getPageWidth(position);
		}
	}
}
