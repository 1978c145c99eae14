package com.priravan.market.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.doki.anzhi.R;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.AvatarActionBar;
import unnamed.DetailTouchHelper;

/**
 * Screen with the app's own action bar above its content. Subclasses give the bar in
 * {@link #createActionBar()} and the content in {@link #createContentView()}; both run in
 * onCreate. A screen with a search bar ({@link #hasSearchBar()}) and no bar of its own gets the
 * avatar bar with the search box: a tap on the box calls {@link #onSearchClick()}, on the avatar
 * the screen's {@link AvatarActionBar.LeftViewClickListener}; action items reach
 * {@link #onActionItemClick(View)}. The bar shown is {@link #actionBarView}.
 */
public abstract class ActionBarActivity extends MarketBaseActivity implements ActionBarConfig.ActionBarListener {

	private ActionBarConfig actionBar;
	/** The action bar shown, null for none. */
	protected ActionBarConfig actionBarView;
	private FrameLayout contentLayout;
	private final DetailTouchHelper backGesture = new DetailTouchHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		if (hasActionBar()) {
			actionBar = createActionBar();
			if (actionBar == null && hasSearchBar()) {
				actionBar = createSearchBar();
			}
			actionBarView = actionBar;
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

	/**
	 * Whether the screen shows the avatar bar with the search box when it gives no bar of its own.
	 */
	public boolean hasSearchBar() {
		return false;
	}

	/**
	 * The search box was tapped; true when the screen opened its search.
	 */
	protected boolean onSearchClick() {
		return false;
	}

	/**
	 * An action item of the bar was tapped; the item's tag is its MenuItemData.
	 */
	@Override
	public void onActionItemClick(View view) {
	}

	private ActionBarConfig createSearchBar() {
		AvatarActionBar bar = new AvatarActionBar(this);
		if (this instanceof AvatarActionBar.LeftViewClickListener) {
			bar.setOnLeftViewClickListerner((AvatarActionBar.LeftViewClickListener) this);
		}
		bar.setOnActionItemClickListener(this);
		bar.getCenterView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchClick();
			}
		});
		return bar;
	}

	@Override
	protected void onDestroy() {
		// A bar that listens to the account (MainActionBar) lets go of it with its screen.
		if (actionBar instanceof AccountManager.AccountListener) {
			AccountManager.getInstance(this).removeListener((AccountManager.AccountListener) actionBar);
		}
		super.onDestroy();
	}

	public ActionBarConfig getMarketActionBar() {
		return actionBar;
	}

	/**
	 * The frame holding the content view; screens lay extra views over the content in it.
	 */
	public FrameLayout getContentLayout() {
		return contentLayout;
	}

	/**
	 * Touches that start on the view (one that scrolls sideways itself) do not make the back
	 * gesture.
	 */
	public void addIgnoredView(View view) {
		backGesture.addIgnoreView(view);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = super.dispatchTouchEvent(ev);
		backGesture.onTouchEvent(ev, getGestureMode());
		return result;
	}
}
