package com.priravan.market.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.BaseInfoList;
import unnamed.DownloadListAdapter;
import unnamed.DownloadManager;
import unnamed.MainActionBar;
import unnamed.OverlayListView;
import unnamed.TaskExecutor;

/**
 * 下载管理: the download tasks in two sections, the running ones (with "start all" or "pause
 * all") and the finished ones (with "clear all"), kept current while the screen is shown
 * (DownloadListAdapter). With no task the screen says so.
 */
public class DownloadActivity extends ActionBarActivity implements DownloadManager.DownloadListener {

	/** The screen's content: the list of the tasks, or the empty text when there is none. */
	public class DownloadContentLayout extends FrameLayout {

		public DownloadContentLayout() {
			super(DownloadActivity.this);
		}

		/** Builds the list or the empty text, as the tasks are now. */
		public void initViews() {
			DownloadManager downloads = DownloadManager.getInstance(DownloadActivity.this);
			List<DownloadInfo> unfinished = downloads.getUnfinishedList();
			List<DownloadInfo> finished = downloads.getFinishedList();
			unfinishedCount = unfinished.size();
			finishedCount = finished.size();
			if (unfinishedCount + finishedCount == 0) {
				TextView empty = new TextView(DownloadActivity.this);
				empty.setId(R.id.no_content_view);
				empty.setGravity(Gravity.CENTER);
				empty.setText(R.string.download_empty);
				addView(empty);
				return;
			}
			listView = new OverlayListView(DownloadActivity.this);
			listView.setId(R.id.download_list);
			adapter = new DownloadListAdapter(DownloadActivity.this, buildSections(unfinished, finished), listView);
			listView.setAdapter(adapter);
			adapter.registerListeners();
			addView(listView);
		}

		/** Takes the list (with its listeners) or the empty text away. */
		public void resetViews() {
			if (adapter != null) {
				adapter.unregisterListeners();
				adapter = null;
			}
			listView = null;
			removeAllViews();
		}
	}

	private MainActionBar actionBar;
	private DownloadContentLayout contentLayout;
	private OverlayListView listView;
	private DownloadListAdapter adapter;
	private int unfinishedCount;
	private int finishedCount;
	/** 1 while all tasks are being started, 2 while all are being paused, else 0. */
	private volatile int batchState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DownloadManager.getInstance(this).addListener(this);
	}

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);
		actionBar.setTitle(R.string.title_download);
		return actionBar;
	}

	@Override
	public View createContentView() {
		contentLayout = new DownloadContentLayout();
		contentLayout.initViews();
		return contentLayout;
	}

	@Override
	public DownloadContentLayout getContentLayout() {
		return contentLayout;
	}

	public DownloadListAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.registerListeners();
			adapter.refreshAdapter();
		}
	}

	@Override
	protected void onPause() {
		if (adapter != null) {
			adapter.unregisterListeners();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		DownloadManager.getInstance(this).removeListener(this);
		if (contentLayout != null) {
			contentLayout.resetViews();
		}
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}

	/** The two sections: the running tasks (type 0) and the finished ones (type 1), when any. */
	public List<BaseInfoList<DownloadInfo>> buildSections(List<DownloadInfo> unfinished, List<DownloadInfo> finished) {
		List<BaseInfoList<DownloadInfo>> sections = new ArrayList<BaseInfoList<DownloadInfo>>();
		if (unfinished != null && !unfinished.isEmpty()) {
			BaseInfoList<DownloadInfo> running = new BaseInfoList<DownloadInfo>();
			running.setType(0);
			running.setTitle(getString(R.string.download_section_running, unfinished.size()));
			running.setItems(new ArrayList<DownloadInfo>(unfinished));
			sections.add(running);
		}
		if (finished != null && !finished.isEmpty()) {
			BaseInfoList<DownloadInfo> done = new BaseInfoList<DownloadInfo>();
			done.setType(1);
			done.setTitle(getString(R.string.download_section_finished, finished.size()));
			done.setItems(new ArrayList<DownloadInfo>(finished));
			sections.add(done);
		}
		return sections;
	}

	public int getUnfinishedCount() {
		return unfinishedCount;
	}

	public void setUnfinishedCount(int count) {
		unfinishedCount = count;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public void setFinishedCount(int count) {
		finishedCount = count;
	}

	/** 1 while "start all" runs, 2 while "pause all" runs, else 0. */
	public int getBatchState() {
		return batchState;
	}

	/** Whether no running task downloads or waits. */
	public boolean isAllPaused() {
		for (DownloadInfo info : DownloadManager.getInstance(this).getUnfinishedList()) {
			int s = info.getStatus();
			if (s == DownloadManager.STATE_DOWNLOADING || s == DownloadManager.STATE_WAITING) {
				return false;
			}
		}
		return true;
	}

	/** Continues every paused or failed task. */
	public void startAll() {
		runBatch(1);
	}

	/** Pauses every task that downloads or waits. */
	public void pauseAll() {
		runBatch(2);
	}

	private void runBatch(final int state) {
		batchState = state;
		refreshList();
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				DownloadManager downloads = DownloadManager.getInstance(DownloadActivity.this);
				for (DownloadInfo info : downloads.getUnfinishedList()) {
					if (state == 1) {
						downloads.resume(info.getId());
					} else {
						downloads.pause(info.getId());
					}
				}
				batchState = 0;
				refreshList();
			}
		});
	}

	/** The screen shows no popup menu of its own; the rows' menus close themselves. */
	public void hidePopupMenu() {
	}

	private void refreshList() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.refreshAdapter();
				} else if (contentLayout != null) {
					DownloadManager downloads = DownloadManager.getInstance(DownloadActivity.this);
					if (downloads.getUnfinishedList().size() + downloads.getFinishedList().size() > 0) {
						contentLayout.resetViews();
						contentLayout.initViews();
					}
				}
			}
		});
	}

	@Override
	public void onDownloadInfoChanged(DownloadInfo info) {
		refreshList();
	}

	@Override
	public void onDownloadStateChanged(long[] ids, int state, int previousState) {
		refreshList();
	}

	@Override
	public void onDownloadsRemoved(final long[] ids) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (adapter != null && ids.length > 0) {
					adapter.onDownloadDeleted(ids[0]);
				}
			}
		});
	}
}
