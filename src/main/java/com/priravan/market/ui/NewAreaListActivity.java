package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.AreaListFragment;
import unnamed.LoadingDialog;
import unnamed.MainActionBar;
import unnamed.ShareManager;

/**
 * An app's area (EXTRA_DATA, an AppInfo; EXTRA_MORE_TYPE the tabs): its codes and events, guides
 * and news in tabs (an AreaListFragment), with the app's download bar at the bottom. More type 5
 * shows the three tabs, 3 guides and news, 6 codes and guides; another type shows that one list.
 * An app with a gift (test code pack) is a gift test; with a new server's code a new-game test:
 * the bar then helps to take and use the code.
 */
public class NewAreaListActivity extends ActionBarActivity {

	/** What the area shows of its own. */
	public static class Settings {
		/** Whether the download bar shows at the bottom. */
		public boolean isBottomBarEnabled() {
			return true;
		}
	}

	public final Settings settings = new Settings();
	private AppInfo appInfo;
	private AreaListFragment fragment;
	private MainActionBar actionBar;

	/** The intent that opens the area of the app with the tabs of moreType. */
	public static Intent createIntent(MarketBaseActivity activity, AppInfo app, int moreType) {
		Intent intent = new Intent(activity, NewAreaListActivity.class);
		intent.putExtra("EXTRA_DATA", app);
		intent.putExtra("EXTRA_MORE_TYPE", moreType);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		appInfo = getIntent().getParcelableExtra("EXTRA_DATA");
		if (!getIntent().hasExtra("EXTRA_DATA_ADS_TYPE")) {
			getIntent().putExtra("EXTRA_DATA_ADS_TYPE", -1);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);
		actionBar.setTitle(appInfo != null && appInfo.getAppName() != null ? appInfo.getAppName()
				: getString(R.string.detail_area_title));
		return actionBar;
	}

	@Override
	public View createContentView() {
		if (appInfo == null) {
			finish();
			return null;
		}
		int moreType = getIntent().getIntExtra("EXTRA_MORE_TYPE", 5);
		int[] tabs;
		switch (moreType) {
		case 5:
			tabs = new int[] { R.string.area_tab_codes, R.string.area_tab_guides, R.string.area_tab_news };
			break;
		case 3:
			tabs = new int[] { R.string.area_tab_guides, R.string.area_tab_news };
			break;
		case 6:
			tabs = new int[] { R.string.area_tab_codes, R.string.area_tab_guides };
			break;
		default:
			tabs = new int[] { moreType == 1 ? R.string.area_tab_news : moreType == 2 ? R.string.area_tab_guides
					: R.string.area_tab_codes };
			break;
		}
		fragment = new AreaListFragment(this, false, true, moreType, moreType, tabs) {
			@Override
			public AppInfo getAppInfo() {
				return appInfo;
			}

			@Override
			public long getSoftId() {
				return appInfo.getId();
			}

			@Override
			public String getPackageName() {
				return appInfo.getPackageName();
			}
		};
		fragment.registerListeners();
		return fragment.getView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (fragment != null) {
			fragment.onShow();
		}
	}

	@Override
	protected void onDestroy() {
		if (fragment != null) {
			fragment.release();
		}
		if (actionBar != null) {
			AccountManager.getInstance(this).removeListener(actionBar);
		}
		super.onDestroy();
	}

	/** The app hands out test codes of a gift pack. */
	public boolean isGiftTest() {
		return appInfo.getGiftId() > 0 && appInfo.getGiftType() != 1;
	}

	/** The app hands out codes of a new game's server. */
	public boolean isNewGameTest() {
		return appInfo.getGiftId() > 0 && appInfo.getGiftType() == 1;
	}

	/** The user took the app's code. */
	public boolean hasActivateCode() {
		return appInfo.getActivateCode() != null && appInfo.getActivateCode().length() > 0;
	}

	/** The bar's download label follows the app's test state. */
	public void updateBottomBar() {
		if (fragment != null) {
			fragment.updateDownloadText();
		}
	}

	/** Shares the app. */
	public void share() {
		new ShareManager(this).setAndShare(appInfo.getAppName(), appInfo.getIconUrl(), appInfo.getBrief(),
				appInfo.getDownloadUrl(), appInfo.getIconUrl(), null, null);
	}

	/** Shows the loading dialog (dialog 2) with the message; closeDialog(2) closes it. */
	public void showProgressDialog(String message) {
		LoadingDialog dialog = new LoadingDialog(this);
		dialog.setMessage(message);
		showManagedDialog(2, dialog);
	}
}
