/*
 * Screen listing what the user follows: a MainActionBar whose navigation closes the screen sits
 * over a FollowsGroup built with the screen title. On destroy the bar leaves AccountManager's
 * listeners and the group releases its page.
 */
package com.priravan.market.ui;

import android.view.View;

import com.doki.anzhi.R;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.FollowsGroup;
import unnamed.MainActionBar;

/**
 * The follow manager: what the signed-in user follows, in two tabs, the apps and the forums
 * ({@link FollowsGroup}).
 */
public class MyFollowManager extends ActionBarActivity {

	private MainActionBar titleBar;
	private FollowsGroup followsGroup;

	@Override
	public ActionBarConfig createActionBar() {
		titleBar = new MainActionBar(this);
		titleBar.setItemVisibility(-1, View.GONE);
		titleBar.setItemVisibility(-4, View.GONE);
		titleBar.setItemVisibility(-9, View.GONE);
		titleBar.setTitle(getResString(R.string.follow_manager_title));
		// Navigating up just finishes this screen; nothing is handed back to the caller.
		titleBar.setOnNavigationListener(new MainActionBar.NavigationListener() {
			@Override
			public void onNavigate() {
				finish();
			}
		});
		return titleBar;
	}

	@Override
	public View createContentView() {
		followsGroup = new FollowsGroup(this, true, getResString(R.string.follow_manager_title));
		return followsGroup;
	}

	@Override
	protected void onDestroy() {
		AccountManager.getInstance(this).removeListener(titleBar);
		// Null when the content view was never created, so the release is skipped then.
		if (followsGroup != null) {
			followsGroup.releasePage();
		}
		super.onDestroy();
	}
}
