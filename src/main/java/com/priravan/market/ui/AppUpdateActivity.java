package com.priravan.market.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.BaseItem;
import unnamed.BindableView;
import unnamed.DownloadManager;
import unnamed.MainActionBar;
import unnamed.ScrollAwareListAdapter;

/**
 * 应用更新: the updates the app manager holds for the installed apps, each with its size (and the
 * patch's, when the server offers one), the state of its download and a button that updates it
 * through the download manager (by the patch where there is one), then pauses, continues or
 * installs it as the download goes. The list follows both managers while the screen lives; with
 * no update the screen says so.
 */
public class AppUpdateActivity extends ActionBarActivity implements AppManager.AppManagerListener,
		DownloadManager.DownloadListener, DownloadManager.DownloadProgressListener, BaseItem.ItemListener {

	private final List<AppUpdateInfo> updates = new ArrayList<AppUpdateInfo>();
	private MainActionBar actionBar;
	private UpdateAdapter adapter;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance(this).addListener((AppManager.AppManagerListener) this);
		DownloadManager.getInstance(this).addListener((DownloadManager.DownloadListener) this);
		DownloadManager.getInstance(this).addListener((DownloadManager.DownloadProgressListener) this);
		reload();
	}

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);
		actionBar.setTitle(R.string.title_app_update);
		return actionBar;
	}

	@Override
	public View createContentView() {
		FrameLayout content = new FrameLayout(this);
		ListView listView = new ListView(this);
		listView.setId(R.id.update_list);
		adapter = new UpdateAdapter();
		adapter.setListView(listView);
		listView.setAdapter(adapter);
		content.addView(listView);
		emptyView = new TextView(this);
		emptyView.setId(R.id.no_content_view);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText(R.string.update_empty);
		content.addView(emptyView);
		return content;
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance(this).removeListener((AppManager.AppManagerListener) this);
		DownloadManager.getInstance(this).removeListener((DownloadManager.DownloadListener) this);
		DownloadManager.getInstance(this).removeListener((DownloadManager.DownloadProgressListener) this);
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}

	public List<AppUpdateInfo> getUpdates() {
		return updates;
	}

	/** Shows the app manager's updates again (on the UI thread). */
	private void reload() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				updates.clear();
				updates.addAll(AppManager.getInstance(AppUpdateActivity.this).getUpdateList());
				emptyView.setVisibility(updates.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** Shows the states of the rows again (on the UI thread). */
	private void refreshRows() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				for (BindableView row : adapter.getItemsSnapshot()) {
					bind((UpdateItem) row);
				}
			}
		});
	}

	/**
	 * The state of the update's download, or null while it has none (a task of the app at
	 * another version is not this update's).
	 */
	private Integer getState(AppUpdateInfo info) {
		DownloadInfo task = DownloadManager.getInstance(this).getDownloadInfo(info.getId());
		return task == null || task.getVersionCode() != info.getVersionCode() ? null : task.getStatus();
	}

	private void bind(UpdateItem item) {
		AppUpdateInfo info = item.getData();
		item.setTitle(info.getAppName());
		item.setSubtitle(AppManager.formatInfo(this, info.getSize(), info.getVersionCode(), info.getUpdateState(),
				info.getPatchSize()));
		Integer state = getState(info);
		item.setExtraText(state == null ? info.getVersionName()
				: AppManager.getStatusText(this, info.getVersionCode(), info.getId(), info.getPackageName(), false));
		int label;
		if (state == null) {
			label = R.string.update;
		} else if (state == DownloadManager.STATE_DOWNLOADING || state == DownloadManager.STATE_WAITING) {
			label = R.string.pause;
		} else if (state == DownloadManager.STATE_PAUSED) {
			label = R.string.resume;
		} else if (state == DownloadManager.STATE_DOWNLOADED) {
			label = R.string.install;
		} else if (state == DownloadManager.STATE_CHECKING) {
			label = R.string.checking;
		} else {
			label = R.string.retry;
		}
		item.setActionText(getString(label));
		item.getActionButton().setEnabled(label != R.string.checking);
	}

	/** The row's button: update, pause, continue or install, by the download's state. */
	@Override
	public void onItemAction(BaseItem<?> item) {
		AppUpdateInfo info = ((UpdateItem) item).getData();
		DownloadManager downloads = DownloadManager.getInstance(this);
		Integer state = getState(info);
		if (state == null) {
			downloads.startDownload(this, info);
		} else if (state == DownloadManager.STATE_DOWNLOADING || state == DownloadManager.STATE_WAITING) {
			downloads.pause(info.getId());
		} else if (state == DownloadManager.STATE_DOWNLOADED) {
			downloads.install(info.getId());
		} else if (state != DownloadManager.STATE_CHECKING) {
			downloads.resume(info.getId());
		}
	}

	@Override
	public void onAppUpdateChecked(int updatableCount, int newCount, String packageNames, boolean fromServer) {
		reload();
	}

	@Override
	public void onUpdateCountChanged(int count) {
		reload();
	}

	@Override
	public void onDownloadInfoChanged(DownloadInfo info) {
		refreshRows();
	}

	@Override
	public void onDownloadStateChanged(long[] ids, int state, int previousState) {
		refreshRows();
	}

	@Override
	public void onDownloadsRemoved(long[] ids) {
		refreshRows();
	}

	@Override
	public void onDownloadProgress(long id, long current, long total) {
		refreshRows();
	}

	/** A row: the app's icon, name, sizes and download state, with the button on the right. */
	private class UpdateItem extends BaseItem<AppUpdateInfo> {

		UpdateItem(ScrollAwareListAdapter adapter, AppUpdateInfo info) {
			super(AppUpdateActivity.this, adapter, info);
		}

		@Override
		public String getIconUrl() {
			return getData().getIconUrl();
		}
	}

	private class UpdateAdapter extends ScrollAwareListAdapter {

		UpdateAdapter() {
			super(AppUpdateActivity.this);
		}

		@Override
		public BindableView obtainItem(int position, BindableView view) {
			UpdateItem item;
			if (view instanceof UpdateItem) {
				item = (UpdateItem) view;
				item.setData(updates.get(position));
			} else {
				item = new UpdateItem(this, updates.get(position));
				item.setItemListener(AppUpdateActivity.this);
			}
			item.getRootView();
			bind(item);
			return item;
		}

		@Override
		public Object getItem(int position) {
			return updates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		protected int loadItems(int offset, int count) {
			return 0;
		}

		@Override
		public View getLoadingView(int position, View convertView, ViewGroup parent) {
			return new View(AppUpdateActivity.this);
		}

		@Override
		public int getDataCount() {
			return updates.size();
		}

		@Override
		public boolean isLoadMoreAvailable() {
			return false;
		}
	}
}
