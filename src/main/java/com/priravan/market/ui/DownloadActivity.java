package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadManager;

/**
 * 下载管理: the download tasks, each with its state, kept current while the screen is shown.
 */
public class DownloadActivity extends ActionBarActivity implements DownloadManager.DownloadListener {

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DownloadManager.getInstance(this).addListener(this);
		refresh();
	}

	@Override
	protected void onDestroy() {
		DownloadManager.getInstance(this).removeListener(this);
		super.onDestroy();
	}

	@Override
	public View createContentView() {
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		return list;
	}

	/** One line per task: its name and state. */
	private void refresh() {
		List<String> lines = new ArrayList<String>();
		for (DownloadInfo info : DownloadManager.getInstance(this).getDownloadInfos()) {
			lines.add(info.getAppName() + "  " + AppManager.getStatusText(this, info.getVersionCode(),
					info.getId(), info.getPackageName(), false));
		}
		adapter.clear();
		adapter.addAll(lines);
	}

	private void refreshOnUi() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	@Override
	public void onDownloadInfoChanged(DownloadInfo info) {
		refreshOnUi();
	}

	@Override
	public void onDownloadStateChanged(long[] ids, int state, int previousState) {
		refreshOnUi();
	}

	@Override
	public void onDownloadsRemoved(long[] ids) {
		refreshOnUi();
	}
}
