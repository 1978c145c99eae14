/*
 * Shows the apps for a set of tag ids passed in EXTRA_TAG_IDS, under a title from
 * EXTRA_TAG_MORE_NAME. A ChannelEmptyView runs one TagAppsRequest into apps and, on success,
 * builds a list with TagAppsAdapter. Each row shows the app's display title and its download
 * count.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.Analytics;
import unnamed.AppListItem;
import unnamed.BaseRequest;
import unnamed.BindableView;
import unnamed.ChannelEmptyView;
import unnamed.FeatureListAdapter2;
import unnamed.MainActionBar;
import unnamed.TagAppsRequest;

/**
 * 显示更多应用列表
 */
public class TagMoreAppsActivity extends ActionBarActivity implements
		MainActionBar.NavigationListener {

	/**
	 * Filled by the request and shared with the adapter.
	 */
	private List<AppInfo> apps = new ArrayList<AppInfo>();
	private List<String> tagIds;
	private String tagMoreName;
	private MarketListView listView;
	private ChannelEmptyView contentView;
	private MainActionBar actionBar;
	private String basePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so the tag ids and the title are ready for
		// anything the parent's setup builds.
		tagIds = getIntent().getStringArrayListExtra("EXTRA_TAG_IDS");
		tagMoreName = getIntent().getStringExtra("EXTRA_TAG_MORE_NAME");
		Analytics.startPage(19005440L);
		basePath = Analytics.getPath();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createContentView() {
		contentView = new ChannelEmptyView(this) {

			@Override
			public boolean loadData(View v) {
				final TagAppsRequest request = new TagAppsRequest(
						TagMoreAppsActivity.this);
				request.setPath(basePath);
				// All tag ids go as a single parameter. Unlike the other lists here, only HTTP 200
				// counts as loaded, so any other status reports failure.
				int httpStatusCode = request.setParams(new Object[] { tagIds }).setOutput(apps)
						.execute();
				return httpStatusCode == HttpURLConnection.HTTP_OK;
			}

			@Override
			public View createLoadedView() {
				listView = new MarketListView(TagMoreAppsActivity.this);
				// No extra items are passed (null). initialize runs before load-more is turned on
				// and before the adapter is attached.
				TagAppsAdapter adapter = new TagAppsAdapter(
						TagMoreAppsActivity.this, apps, null, listView);
				adapter.initialize();
				adapter.setLoadMoreEnabled(true);
				listView.setAdapter(adapter);
				return listView;
			}

		};
		contentView.startLoading();
		return contentView;
	}

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setTitle(tagMoreName);
		actionBar.setOnNavigationListener(this);
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-1, View.VISIBLE);
		actionBar.setItemVisibility(-9, View.VISIBLE);
		return actionBar;
	}

	@Override
	protected void onDestroy() {
		Analytics.endPage(18939906L, true);
		Analytics.commit();
		Analytics.reset();
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}

	@Override
	public void onNavigate() {
		goBack();
	}

	/**
	 * Adapter over apps. The title comes from AppManager.getDisplayTitle, and the extra line is
	 * the download count followed by the download-count label.
	 */
	public class TagAppsAdapter extends FeatureListAdapter2 {

		public TagAppsAdapter(MarketBaseActivity activity,
				List<? extends AppInfo> featuredLists,
				List<AppListItem> extraItems, ListView listView) {
			super(activity, featuredLists, extraItems, listView);
		}

		@Override
		protected BaseRequest createRequest(List<AppInfo> outData,
				List<AppListItem> outExtraData, int offset, int count) {
			return null;
		}

		@Override
		protected BindableView createItemView(int position, BindableView v) {
			return super.createItemView(position, v);
		}

		@Override
		protected CharSequence getItemTitle(int position,
				AppInfo appInfo) {
			final CharSequence title = AppManager.getDisplayTitle(getActivity(),
					appInfo.getTitle(),
					appInfo.getId(), appInfo.getPackageName(),
					appInfo.getVersionName());
			return title;
		}

		@Override
		protected CharSequence getItemExtra(int position,
				AppInfo appInfo) {
			// A count of 1200, for example, gives 1200 followed by the downloadnums string.
			return appInfo.getDownloadCount()
					+ getActivity().getResString(R.string.downloadnums);
		}

	}

}
