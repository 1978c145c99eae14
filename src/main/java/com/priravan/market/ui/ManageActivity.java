/*
 * Builds the manage page's action bar and its ManageGroup content, then forwards the screen's
 * lifecycle and package events to that group. The group is registered with MessageManager and this
 * screen with AppManager in createContentView. Both listeners are removed in onDestroy before the
 * group's page is released. An install and a removal both reach the group the same way, as a
 * change of one package name. The group must exist before either package callback runs, because
 * both callbacks call it directly.
 */
package com.priravan.market.ui;

import android.content.pm.PackageInfo;
import android.view.View;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.MainActionBar;
import unnamed.ManageGroup;
import unnamed.MessageManager;

/**
 * Software management: the manage page (updates, installed apps, local packages, cleaning,
 * settings, quit), which hears the unread messages for its feedback dot and the package changes
 * for its installed apps entry.
 */
public class ManageActivity extends ActionBarActivity implements AppManager.PackageListener {

	private MainActionBar actionBar;
	private ManageGroup manageGroup;

	@Override
	public void onPackageInstalled(PackageInfo info, boolean replacing) {
		// The replacing flag is ignored, so a fresh install and an update both report only the
		// package name.
		manageGroup.onPackageChanged(info.packageName);
	}

	@Override
	public void onPackageRemoved(String packageName, boolean replacing) {
		manageGroup.onPackageChanged(packageName);
	}

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		// Hides three bar items by their ids; the bar's other items stay visible.
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);
		actionBar.setTitle(R.string.title_manage);
		return actionBar;
	}

	@Override
	public View createContentView() {
		manageGroup = new ManageGroup(this, false);
		MessageManager.getInstance(this).addListener(manageGroup);
		// This registration comes after manageGroup is assigned because both package callbacks
		// call the group.
		AppManager.getInstance(this).addListener((AppManager.PackageListener) this);
		manageGroup.showPage();
		return manageGroup;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after super.onResume, so the base class has already marked the screen resumed and
		// on top.
		manageGroup.onResume();
	}

	@Override
	protected void onStop() {
		// The group stops before the base class's onStop.
		manageGroup.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed before releasePage, so no message or package change reaches a
		// released group.
		MessageManager.getInstance(this).removeListener(manageGroup);
		AppManager.getInstance(this).removeListener((AppManager.PackageListener) this);
		manageGroup.releasePage();
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}
}
