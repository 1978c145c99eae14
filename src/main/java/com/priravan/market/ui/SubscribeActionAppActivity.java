/*
 * Lists subscriptions fetched with SubscribeListRequest in pages of 20 and keeps each row's app
 * state current. The ChannelEmptyView loads the first page into subscribeList and builds a list
 * backed by SubscribeAdapter, and the adapter fetches later pages in loadPage. Once registered,
 * the adapter listens for download, app, package and share events. It maps each event by download
 * id or package name to the TaskPushInfo rows that show the affected app. onDestroy unregisters
 * it. A share result is saved, and the matching subscription is marked as done.
 */
package com.priravan.market.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.Analytics;
import unnamed.AppListItem;
import unnamed.AppSettings;
import unnamed.BaseDynamicAdapter;
import unnamed.BaseRequest;
import unnamed.BindableView;
import unnamed.ChannelEmptyView;
import unnamed.ConfigManager;
import unnamed.DownloadManager;
import unnamed.Logger;
import unnamed.MainActionBar;
import unnamed.ShareResultHub;
import unnamed.SubscribeInfo;
import unnamed.SubscribeListRequest;
import unnamed.TaskPushInfo;

public class SubscribeActionAppActivity extends ActionBarActivity implements
		MainActionBar.NavigationListener {

	private List<SubscribeInfo> subscribeList;

	private ChannelEmptyView contentView;

	private MainActionBar actionBar;

	private SubscribeAdapter adapter;

	@Override
	public View createContentView() {
		contentView = new ChannelEmptyView(this) {

			@Override
			public boolean loadData(View v) {
				// A fresh list is made on each load, so a reload starts empty; hasData and the
				// adapter read this field.
				subscribeList = new ArrayList<SubscribeInfo>();
				SubscribeListRequest request = new SubscribeListRequest(
						SubscribeActionAppActivity.this);
				request.setPath(Analytics.getPath());
				// The first page is offset 0, count 20. Any status other than a network error
				// counts as loaded, so only a network error reports failure.
				int httpStatusCode = request.setParams(0, 20).setOutput(subscribeList).execute();
				return httpStatusCode == HttpURLConnection.HTTP_OK
						|| !BaseRequest.isNetworkError(httpStatusCode);
			}

			@Override
			protected String getNoContentTxtString() {
				// Text for the state with no subscriptions.
				return SubscribeActionAppActivity.this.getResString(R.string.subscribe_txt_no_content);
			}

			@Override
			public View createLoadedView() {
				MarketListView contentView = new MarketListView(
						SubscribeActionAppActivity.this);
				// The adapter is given subscribeList as its data.
				adapter = new SubscribeAdapter(SubscribeActionAppActivity.this,
						subscribeList, contentView);
				adapter.setLoadMoreEnabled(true);
				contentView.setAdapter(adapter);
				// register is called only here, after the adapter is attached to the list;
				// onDestroy undoes it with unregister.
				adapter.register();
				return contentView;
			}

			@Override
			public boolean hasData() {
				// subscribeList is null until loadData first runs.
				return (subscribeList != null && (subscribeList.size() > 0));
			}
		};
		contentView.startLoading();
		return contentView;
	}

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setOnNavigationListener(this);
		actionBar.setTitle(getResString(R.string.subscribe_name));
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-1, View.VISIBLE);
		actionBar.setItemVisibility(-9, View.VISIBLE);
		return actionBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Starts the analytics page that onDestroy ends with the same id.
		Analytics.startPage(55640064L);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Here the parent teardown runs first; then the listeners are removed and the analytics
		// page is ended and committed.
		super.onDestroy();
		 if (adapter != null) {
	            adapter.unregister();
	        }
		 AccountManager.getInstance(this).removeListener(actionBar);
		Analytics.endPage(55640064L, true);
		Analytics.commit();
		Analytics.reset();
	}

	@Override
	public void onNavigate() {
		finish();
	}

	/**
	 * Adapter for subscription rows. Each row is a TaskPushInfo view, and the adapter itself is
	 * the listener for every download, app, package and share event it registers for.
	 */
	public static class SubscribeAdapter extends
			BaseDynamicAdapter<SubscribeInfo> implements AppManager.PackageListener,
			AppManager.AppStateListener, AppManager.AppManagerListener, DownloadManager.DownloadListener,
			DownloadManager.DownloadProgressListener, ShareResultHub.ResultListener {

		public SubscribeAdapter(MarketBaseActivity activity,
				List<? extends SubscribeInfo> data, ListView listview) {

			super(activity, data, listview);
		}
		
		/**
		 * Called for later pages. It fills data with up to count subscriptions starting at start
		 * and returns the HTTP status to the base class.
		 */
		@Override
		protected int loadPage(List<SubscribeInfo> data,
		        List<AppListItem> items, int start, int count) {
		    SubscribeListRequest request = new SubscribeListRequest(getActivity());
		    request.setPath(Analytics.getPath());
		    request.setParams(start, count).setOutput(data);
		    return request.execute();
		}
		

		@Override
		protected BindableView createItemView(int position,
				BindableView v) {
			// A recycled TaskPushInfo is rebound to the new item; any other view is replaced with
			// a fresh one. In both cases the position is set and the view refreshed.
			SubscribeInfo item = getDataList().get(position);
			final TaskPushInfo item_view;
			if (v instanceof TaskPushInfo) {
				item_view = (TaskPushInfo) v;
				item_view.bind(item);
			} else {
				item_view = new TaskPushInfo(getActivity(), this,
						item);
			}
			item_view.setPosition(position);
			item_view.refreshView();
			return item_view;
		}
		

		/**
		 * Set to true by unregister. The next register then refreshes the adapter once and clears
		 * the flag before adding the listeners again.
		 */
		private boolean registered = false;

		/**
		 * Adds this adapter to the download manager for state and progress events, to the app
		 * manager for state, manager and package events, and to ShareResultHub.
		 */
		public void register() {
			if (registered) {
				getActivity().refreshAdapter(this);
				registered = false;
			}
			getDownloadManager().addListener((DownloadManager.DownloadListener) this);
			getDownloadManager().addListener((DownloadManager.DownloadProgressListener) this);
			getAppManager().addListener((AppManager.AppStateListener) this);
			getAppManager().addListener((AppManager.AppManagerListener) this);
			ShareResultHub.getInstance().addListener(this);

			getAppManager().addListener((AppManager.PackageListener) this);
		}

		/**
		 * Removes every listener that register added, and marks the adapter so the next register
		 * refreshes it first.
		 */
		public void unregister() {
			getDownloadManager().removeListener((DownloadManager.DownloadListener) this);
			getDownloadManager().removeListener((DownloadManager.DownloadProgressListener) this);
			getAppManager().removeListener((AppManager.AppStateListener) this);
			getAppManager().removeListener((AppManager.AppManagerListener) this);
			getAppManager().removeListener((AppManager.PackageListener) this);
			ShareResultHub.getInstance().removeListener(this);
			registered = true;
		}

		@Override
		public void onDownloadInfoChanged(DownloadInfo downloadinfo) {
			refreshAppById(downloadinfo.getId());
		}

		/**
		 * A failure is only skipped when install-after-download is on and the error is 5. A single id
		 * refreshes its row; several ids refresh all visible rows.
		 */
		@Override
		public void onDownloadStateChanged(long[] ids, int state, int previousState) {
			if (!ConfigManager.getInstance(getContext()).isInstallAfterDownload()
					|| state != DownloadManager.STATE_DOWNLOADED) {
				if (ids.length == 1) {
					refreshAppById(ids[0]);
				} else {
					refreshVisibleItems();
				}
			}
		}

		@Override
		public void onUpdateCountChanged(int state) {
		}

		@Override
		public void onDownloadsRemoved(long[] downloadIds) {
			refreshVisibleItems();
		}

		@Override
		public void onDownloadProgress(long downloadId, long doneBytes, long totalBytes) {
			refreshAppById(downloadId);
		}

		@Override
		public void onPackageInstalled(PackageInfo info, boolean reinstall) {
			refreshAppByPackage(info.packageName);
		}

		@Override
		public void onPackageRemoved(String packageName, boolean cached) {
			refreshAppByPackage(packageName);
		}

		@Override
		public void onAppStateChanged(long downloadId) {
			refreshAppById(downloadId);
		}

		@Override
		public void onAppInstalled(long downloadId, boolean isOnlyForObb) {
			// An install for OBB data only leaves the row as it is.
			if (!isOnlyForObb) {
				refreshAppById(downloadId);
			}
		} 

		@Override
		public void onAppUpdated(long downloadId) {
			refreshAppById(downloadId);
		}
		

		@Override
		public void onAppUpdateChecked(int currentInstall, int currentDownload,
				String packageName, boolean addInstall) {
			refreshVisibleItems();
		}

		/**
		 * Delegates to updateAppById with a null command.
		 */
		private void refreshAppById(long downloadId) {
			updateAppById(downloadId, null);
		}

		/**
		 * Scans a snapshot of the bound row views. For each TaskPushInfo whose app id equals
		 * downloadId, it posts item.update(cmd) to the UI thread, so several rows can match. An
		 * IndexOutOfBoundsException during the scan is logged and ends the scan.
		 */
		private void updateAppById(long downloadId, final Integer cmd) {
			try {
				List<BindableView> views = getItemsSnapshot();
				for (int i = 0; i < views.size(); i++) {
					BindableView v = views.get(i);
					if (v instanceof TaskPushInfo) {
						final TaskPushInfo item = (TaskPushInfo) v;
						// Rows without an app are skipped.
						AppInfo info = item.getData().getAppInfo();
						if (info != null && downloadId == info.getId()) {
							getActivity().runOnUi(new Runnable() {

								@Override
								public void run() {
									item.update(cmd);
								}

							});
						}
					}
				}
			} catch (IndexOutOfBoundsException exception) {
				Logger.error(exception);
			}
		}

		private void refreshAppByPackage(String packageName) {
			updateAppByPackage(packageName, null);
		}

		/**
		 * Works like updateAppById but matches on package name; a null name does nothing.
		 */
		private void updateAppByPackage(String packageName, final Integer cmd) {
			if (packageName != null) {
				try {
					List<BindableView> views = getItemsSnapshot();
					for (int i = 0; i < views.size(); i++) {
						BindableView v = views.get(i);
						if (v instanceof TaskPushInfo) {
							final TaskPushInfo item = (TaskPushInfo) v;
							AppInfo info = item.getData().getAppInfo();
							if (info != null
									&& packageName.equals(info.getPackageName())) {
								getActivity().runOnUi(new Runnable() {

									@Override
									public void run() {
										item.update(cmd);
									}

								});
							}
						}
					}
				} catch (IndexOutOfBoundsException exception) {
					Logger.error(exception);
				}
			}
		}
		
		@Override
		public void onResult(TaskPushInfo.Result result) {
			if(result!=null){
				AppSettings.getInstance(getActivity()).saveResult(result);
				for(SubscribeInfo info : getDataList()){
					if(result.getSubscribeId() == info.getSubscribeId()){
						info.setState(2);
						info.setStateText(getActivity().getResString(R.string.subscribe_done));
						info.setSubscribeCount(result.getSubscribeCount());
						getActivity().refreshAdapter(this);
						break;
					}
				}
			}
		}
		
	}

}
