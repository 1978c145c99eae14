/*
 * Shows a paged list of chosen apps from WellChoosenRequest, starting with 20 apps from offset 0.
 * A ChannelEmptyView loads the first page into apps through loadApps and builds the list with
 * WellChoosenAdapter. The adapter creates the requests for later pages and marks the request path
 * after a reload. A new intent resets the content and loads it again, and the action bar's extra
 * item opens TaskDescriptionActivity with type 2.
 */
package com.priravan.market.ui;

import android.content.Intent;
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
import unnamed.ChannelEmptyView;
import unnamed.FeatureListAdapter2;
import unnamed.MainActionBar;
import unnamed.WellChoosenRequest;

public class TaskWellChoosenActivity extends ActionBarActivity implements
		ActionBarConfig.ActionBarListener {

	private MarketListView listView;
	/**
	 * Cleared and refilled on each first-page load, and shared with the adapter.
	 */
	private List<AppInfo> apps = new ArrayList<AppInfo>(20);
	private WellChoosenAdapter adapter;
	private ChannelEmptyView contentView;
	private MainActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Analytics.startPage(43319296L);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent returns it, then restarts loading from scratch if the
		// content view already exists.
		setIntent(intent);
		if (contentView != null) {
			contentView.resetState();
			contentView.startLoading();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AccountManager.getInstance(this).removeListener(actionBar);
		Analytics.endPage(43319296L, true);
		Analytics.commit();
		Analytics.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getIntent().getStringExtra("EXTRA_TOAST_STR");
	}

	@Override
	public View createContentView() {
		contentView = new ChannelEmptyView(this) {

			@Override
			public boolean loadData(View v) {
				return loadApps();
			}

			@Override
			public View createLoadedView() {
				return createListView();
			}
			
	        @Override
	        public boolean hasData() {
	                if ((apps != null && apps.size() > 0)) {
	                    return true;
	                }
	            return false;
	        }
		};
		contentView.startLoading();
		return contentView;
	}

	/**
	 * Clears apps first so that a reload does not keep old entries. Any status other than a
	 * network error counts as loaded.
	 */
	protected boolean loadApps() {
		apps.clear();
		WellChoosenRequest request = new WellChoosenRequest(this);
		request.setParams(0, 20);
		request.setOutput(apps);
		int httpStatusCode = request.execute();
		return (httpStatusCode == HttpURLConnection.HTTP_OK ||
                !BaseRequest.isNetworkError(httpStatusCode));
	}

	protected View createListView() {
		listView = new MarketListView(this);
		adapter = new WellChoosenAdapter(this, apps, listView,
				Analytics.getPath());
		adapter.setLoadMoreEnabled(true);
		listView.setAdapter(adapter);
		adapter.initialize();
		listView.setFadingEdgeLength(0);
		return listView;
	}

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);
		actionBar.setTitle(getString(R.string.task_well_choosen));
		// Adds item -5 with the description text; clicks on it arrive in onActionItemClick through
		// the listener set next.
		actionBar.addItem(-5, null,
				getString(R.string.task_well_choosen_description));
		actionBar.setOnActionItemClickListener(this);
		return actionBar;
	}

	class WellChoosenAdapter extends FeatureListAdapter2 {

		private String requestPath;
		/**
		 * Set by reload and cleared by the next createRequest, so only one request after a reload
		 * carries the extra path segment.
		 */
		private boolean refreshPending;

		public WellChoosenAdapter(MarketBaseActivity host,
				List<? extends AppInfo> featuredLists, ListView p_listView,
				String requestPath) {
			super(host, featuredLists, p_listView);
			this.requestPath = requestPath;
		}

		@Override
		protected CharSequence getItemTitle(int position, AppInfo data) {
			final CharSequence itemTitle = AppManager
					.getDisplayTitle(getActivity(), data.getTitle(),
							data.getId(), data.getPackageName(),
							data.getVersionName());
			return itemTitle;
		}

		@Override
		protected CharSequence getItemExtra(int position, AppInfo data) {
			final String extra = data.getDownloadCount()
					+ getActivity().getResString(R.string.downloadnums);
			return extra;
		}

		@Override
		protected BaseRequest createRequest(List<AppInfo> outData,
				List<AppListItem> outExtraData, int offset, int count) {
			final WellChoosenRequest request;
			request = new WellChoosenRequest(getActivity());
			// For example, with requestPath P the first request after a reload uses P followed by
			// ",43319301" and clears the flag; later requests use P.
			if (refreshPending) {
				request.setPath(requestPath + ",43319301");
				refreshPending = false;
			} else {
				request.setPath(requestPath);
			}

			request.setParams(offset, count);
			request.setOutput(outData, outExtraData);

			return request;
		}

		@Override
		public int getAppClickStatId() {
			return 43319297;
		}

		/**
		 * Manual types 0, 5 and 8 each map to their own id; any other type gives 0.
		 */
		@Override
		protected int getTypeCount(int manualType) {
			int itemType = 0;
			switch (manualType) {
			case 0:
				itemType = 43319298;
				break;
			case 5:
				itemType = 43319299;
				break;
			case 8:
				itemType = 43319300;
				break;
			}
			return itemType;
		}

		@Override
		protected void reload() {
			// The flag is set before super.reload, so a request created during that call already
			// takes the marked path.
			refreshPending = true;
			super.reload();
		}

	}

	@Override
	public void onActionItemClick(View item) {
		Intent intent = new Intent(this, TaskDescriptionActivity.class);
		// Type 2 makes TaskDescriptionActivity show the well-chosen title.
		intent.putExtra("EXTRA_TYPE_DESC", 2);
		startActivity(intent);
	}

}
