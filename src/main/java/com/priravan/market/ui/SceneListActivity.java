/*
 * Shows a paged app list for a banner's list entry. onCreate takes the entry from SceneListCache
 * before super.onCreate and keeps only its id, and SceneAppsAdapter builds a BannerThemeRequest
 * with that id for each page it loads. The bar's navigation goes back, and onDestroy unregisters
 * the adapter and removes the bar from AccountManager's listeners.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.AppListItem;
import unnamed.AppListItem2;
import unnamed.BannerThemeRequest;
import unnamed.BaseRequest;
import unnamed.FeatureListAdapter2;
import unnamed.MainActionBar;
import unnamed.SceneListCache;

/**
 * The list of apps a banner of a feed leads to (its title as TITLE, the list's entry handed over
 * through {@link SceneListCache}): the apps of the banner's list (BANNER_THEME_LIST with the
 * entry's id), a page at a time, each opening its details, with its download button.
 */
public class SceneListActivity extends ActionBarActivity implements MainActionBar.NavigationListener {

	private String listId;
	private MainActionBar actionBar;
	private SceneAppsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no cached entry, listId stays null and every page request is made with a null id.
		AppListItem2 list = SceneListCache.getInstance().takeItem();
		listId = list == null ? null : list.getId();
		super.onCreate(savedInstanceState);
	}

	@Override
	public ActionBarConfig createActionBar() {
		String title = getIntent().getStringExtra("TITLE");
		actionBar = new MainActionBar(this);
		// A missing or empty TITLE falls back to the stock scene-list title.
		actionBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.title_scene_list) : title);
		actionBar.setOnNavigationListener(this);
		actionBar.setItemVisibility(-4, View.GONE);
		return actionBar;
	}

	@Override
	public View createContentView() {
		MarketListView listView = new MarketListView(this);
		adapter = new SceneAppsAdapter(listView);
		// Loading more is turned on before the adapter is attached and initialized.
		adapter.setLoadMoreEnabled(true);
		listView.setAdapter(adapter);
		adapter.initialize();
		return listView;
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.unregisterListeners();
		}
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}

	@Override
	public void onNavigate() {
		goBack();
	}

	private class SceneAppsAdapter extends FeatureListAdapter2 {

		SceneAppsAdapter(ListView listView) {
			super(SceneListActivity.this, new ArrayList<AppInfo>(), null, listView);
		}

		@Override
		protected BaseRequest createRequest(List<AppInfo> items, List<AppListItem> banners, int start, int count) {
			BannerThemeRequest request = new BannerThemeRequest(getActivity());
			// start and count come from the adapter's paging; the -1 and null are passed unchanged
			// for every page.
			request.setParams(start, count, listId, -1, null);
			request.setOutput(items, banners);
			return request;
		}

		@Override
		protected CharSequence getItemExtra(int position, AppInfo info) {
			// The download count is placed right before the downloadnums text, so 1200 is shown
			// followed by that string.
			return info.getDownloadCount() + getActivity().getResString(R.string.downloadnums);
		}
	}
}
