/*
 * Shows the apps of a category or of one of its tags as a list that loads in pages. The ids, tag
 * type and title come from the starting intent in onCreate. The inner adapter builds a
 * CategoryAppsRequest for each page from those fields, and each row carries a download count. On
 * destroy the adapter's listeners are removed, then the bar's account listener.
 */
package com.priravan.market.ui;

import android.content.Intent;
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
import unnamed.BaseRequest;
import unnamed.CategoryAppsRequest;
import unnamed.FeatureListAdapter2;
import unnamed.MainActionBar;

/**
 * The apps of a category (EXTRA_CATE_ID, EXTRA_CATE_NAME) or of one of its tags (EXTRA_TAG_ID,
 * EXTRA_TAG_NAME, EXTRA_TAG_TYPE_FOR_REQUEST), opened from the category pages and the tags of an
 * app's details: a paged list of the apps, each opening its details, with its download button.
 */
public class CategoryDetailActivity extends ActionBarActivity implements MainActionBar.NavigationListener {

	private int categoryId;
	private int tagId;
	private int tagType;
	private String title;
	private MainActionBar actionBar;
	private CategoryAppsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields are filled before super.onCreate, so they are already set for anything the
		// base class calls during it.
		Intent intent = getIntent();
		// A missing extra leaves an id or the type at 0, and 0 is passed to the request unchanged.
		categoryId = intent.getIntExtra("EXTRA_CATE_ID", 0);
		tagId = intent.getIntExtra("EXTRA_TAG_ID", 0);
		tagType = intent.getIntExtra("EXTRA_TAG_TYPE_FOR_REQUEST", 0);
		title = intent.getStringExtra("EXTRA_TAG_NAME");
		// The tag name wins over the category name; opened for tag "RPG" inside category "Games",
		// the title is "RPG".
		if (TextUtils.isEmpty(title)) {
			title = intent.getStringExtra("EXTRA_CATE_NAME");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		// When both names are empty, the generic category title resource is used.
		actionBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.title_category_detail) : title);
		actionBar.setOnNavigationListener(this);
		actionBar.setItemVisibility(-4, View.GONE);
		return actionBar;
	}

	@Override
	public View createContentView() {
		MarketListView listView = new MarketListView(this);
		adapter = new CategoryAppsAdapter(listView);
		adapter.setLoadMoreEnabled(true);
		listView.setAdapter(adapter);
		adapter.initialize();
		return listView;
	}

	@Override
	protected void onDestroy() {
		// The adapter is null if the content view was never built, hence the check.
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

	private class CategoryAppsAdapter extends FeatureListAdapter2 {

		CategoryAppsAdapter(ListView listView) {
			// The adapter starts with an empty app list and no banner list; the requests fill
			// them.
			super(CategoryDetailActivity.this, new ArrayList<AppInfo>(), null, listView);
		}

		@Override
		protected BaseRequest createRequest(List<AppInfo> items, List<AppListItem> banners, int start, int count) {
			CategoryAppsRequest request = new CategoryAppsRequest(getActivity());
			// start and count are the page window the adapter asks for; the screen only adds its
			// category, tag and tag type.
			request.setParams(start, count, categoryId, tagId, tagType);
			request.setOutput(items, banners);
			return request;
		}

		@Override
		protected CharSequence getItemExtra(int position, AppInfo info) {
			// The count is joined directly to the resource suffix, so 1200 downloads shows as
			// "1200" followed by that text.
			return info.getDownloadCount() + getActivity().getResString(R.string.downloadnums);
		}
	}
}
