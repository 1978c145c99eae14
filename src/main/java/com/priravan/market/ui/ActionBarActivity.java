package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.doki.anzhi.R;

import unnamed.ActionBarConfig;

/**
 * Screen with the app's own action bar above its content. Subclasses give the bar in
 * {@link #createActionBar()} and the content in {@link #createContentView()}; both run in
 * onCreate.
 */
public abstract class ActionBarActivity extends MarketBaseActivity {

	private ActionBarConfig actionBar;
	private FrameLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		if (hasActionBar()) {
			actionBar = createActionBar();
			if (actionBar != null) {
				root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						getDimensionPixelSize(R.dimen.action_bar_height)));
			}
		}
		contentLayout = new FrameLayout(this);
		View content = createContentView();
		if (content != null) {
			contentLayout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	/**
	 * The action bar shown above the content, or null for none.
	 */
	public ActionBarConfig createActionBar() {
		return null;
	}

	public abstract View createContentView();

	public ActionBarConfig getMarketActionBar() {
		return actionBar;
	}

	/**
	 * The frame holding the content view; screens lay extra views over the content in it.
	 */
	public FrameLayout getContentLayout() {
		return contentLayout;
	}
}
