/*
 * Fetches recommendations on a background task and fills a four-column grid when they arrive. The
 * adapter reports the selection's count and size through onSummaryChanged, which writes the
 * summary line, and the install button starts a download for each selected item. The destroyed
 * flag set in onDestroy stops a late result from touching the screen.
 */
package com.priravan.market.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.RecommendInstallInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.CacheConstants;
import unnamed.DownloadManager;
import unnamed.InstallMaybeLikeRequest;
import unnamed.RecommendInstallAdapter;
import unnamed.TaskExecutor;

/**
 * 装机推荐: apps the user may like, from those installed, in a grid; the selected ones (all but
 * the installed ones at first) are downloaded with one tap.
 */
public class RecommendInstallNewActivity extends ActionBarActivity implements RecommendInstallAdapter.SummaryListener {

	/**
	 * Used for both the grid's column count and the adapter, so both lay out the same four
	 * columns.
	 */
	private static final int COLUMNS = 4;

	private final List<RecommendInstallInfo> items = new ArrayList<RecommendInstallInfo>();
	private GridView grid;
	private TextView summary;
	private RecommendInstallAdapter adapter;
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final List<RecommendInstallInfo> loaded = load();
				runOnUi(new Runnable() {
					@Override
					public void run() {
						// A load that finishes after onDestroy is dropped, so no adapter is built
						// or registered for a closed screen.
						if (destroyed) {
							return;
						}
						items.addAll(loaded);
						adapter = new RecommendInstallAdapter(RecommendInstallNewActivity.this, items, grid, COLUMNS);
						grid.setAdapter(adapter);
						adapter.registerListeners();
						adapter.setSummaryListener(RecommendInstallNewActivity.this);
					}
				});
			}
		});
	}

	/** The recommendations for the installed packages (blocks). */
	private List<RecommendInstallInfo> load() {
		StringBuilder names = new StringBuilder();
		for (PackageInfo pi : getPackageManager().getInstalledPackages(0)) {
			// Joins every installed package name with commas and no trailing separator: packages a
			// and b give a,b, and no packages give an empty string.
			names.append(names.length() == 0 ? "" : ",").append(pi.packageName);
		}
		List<RecommendInstallInfo> list = new ArrayList<RecommendInstallInfo>();
		new InstallMaybeLikeRequest(this, names.toString()) {
			@Override
			protected AppInfo parseItem(JSONArray row) throws JSONException {
				return parseAs(row, RecommendInstallInfo.class);
			}
		}.setOutput(list).execute();
		return list;
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		if (adapter != null) {
			adapter.unregisterListeners();
		}
		super.onDestroy();
	}

	@Override
	public View createContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		grid = new GridView(this);
		grid.setNumColumns(COLUMNS);
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		summary = new TextView(this);
		root.addView(summary);
		Button install = new Button(this);
		install.setText(R.string.recommend_install_selected);
		install.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null until the load has finished, so a tap before then does nothing.
				if (adapter == null) {
					return;
				}
				// A copy of the selection is iterated, so changes the adapter makes to it while
				// downloads start cannot disturb the loop.
				for (RecommendInstallInfo info : new ArrayList<RecommendInstallInfo>(adapter.getSelectedItems())) {
					DownloadManager.getInstance(RecommendInstallNewActivity.this)
							.startDownload(RecommendInstallNewActivity.this, info);
				}
			}
		});
		root.addView(install);
		return root;
	}

	@Override
	public void onSummaryChanged(final int count, final long size) {
		// Posted so the label is only touched on the UI thread, whatever thread reports the
		// change; count and size fill the summary format, with the size passed through
		// CacheConstants.formatSize.
		runOnUi(new Runnable() {
			@Override
			public void run() {
				summary.setText(formatString(R.string.recommend_install_summary, count, CacheConstants.formatSize(size)));
			}
		});
	}
}
