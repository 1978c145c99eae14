package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip of a page of sliding pages (the forum channels): one text tab per page, the
 * current one underlined. A tap on another tab tells the {@link OnTabSelectListener}; a tap on the
 * current tab tells the {@link OnCurrentTabClickListener} to scroll that page to its top.
 */
public class PagerTabBar3 extends HorizontalScrollView {

	public interface OnCurrentTabClickListener {
		void onScrollToTop(int position);
	}

	public interface OnTabSelectListener {
		void onTabSelected(int position);
	}

	private static final int SELECTED_COLOR = 0xFF2D8CF0;

	private final LinearLayout tabs;
	private int currentTab = -1;
	private OnCurrentTabClickListener currentTabClickListener;
	private OnTabSelectListener tabSelectListener;

	public PagerTabBar3(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setCurrentTabClickListener(OnCurrentTabClickListener listener) {
		this.currentTabClickListener = listener;
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		this.tabSelectListener = listener;
	}

	/**
	 * Shows one tab per title; none is current until setCurrentTab.
	 */
	public void setTabs(CharSequence[] titles) {
		tabs.removeAllViews();
		currentTab = -1;
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTextColor(Color.GRAY);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index == currentTab) {
						if (currentTabClickListener != null) {
							currentTabClickListener.onScrollToTop(index);
						}
					} else {
						setCurrentTab(index);
						if (tabSelectListener != null) {
							tabSelectListener.onTabSelected(index);
						}
					}
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Marks the tab current (coloured and underlined) and scrolls it into view.
	 */
	public void setCurrentTab(int position) {
		currentTab = position;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			boolean current = i == position;
			tab.setTextColor(current ? SELECTED_COLOR : Color.GRAY);
			tab.getPaint().setUnderlineText(current);
			tab.invalidate();
			if (current) {
				smoothScrollTo(tab.getLeft(), 0);
			}
		}
	}
}
