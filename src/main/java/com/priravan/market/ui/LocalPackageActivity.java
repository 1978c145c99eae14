/*
 * Scans two folders on a background thread at each onResume, then swaps the result into the apks
 * list on the UI thread and notifies the adapter. LocalApkAdapter builds a new LocalApkItem for
 * each position and calls bind, which reads the installed and update state from AppManager. The
 * row callbacks come back to this activity: onOptionSelected deletes or installs the file, and
 * onItemAction rebinds the row. Loading more is switched off, so the list holds exactly the
 * scanned files.
 */
package com.priravan.market.ui;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.LocalApkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseItem;
import unnamed.BindableView;
import unnamed.CacheConstants;
import unnamed.DownloadManager;
import unnamed.FileUtils;
import unnamed.LocalApkItem;
import unnamed.ScrollAwareListAdapter;
import unnamed.TaskExecutor;

/**
 * 安装包管理: the package files in the market's download folder and the shared Download folder,
 * each with its version, size and whether it is installed; a row's menu deletes the file or
 * installs it.
 */
public class LocalPackageActivity extends ActionBarActivity implements LocalApkItem.OptionListener, BaseItem.ItemListener {

	/**
	 * Backs the adapter and is refilled after each scan, so the list shows the files as of the
	 * latest resume.
	 */
	private final List<LocalApkInfo> apks = new ArrayList<LocalApkInfo>();
	private ListView listView;
	private LocalApkAdapter adapter;

	@Override
	public View createContentView() {
		listView = new ListView(this);
		adapter = new LocalApkAdapter();
		adapter.setListView(listView);
		listView.setAdapter(adapter);
		return listView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The scan runs off the UI thread because reading each archive's manifest blocks.
				final List<LocalApkInfo> found = scan();
				runOnUi(new Runnable() {
					@Override
					public void run() {
						// Clearing and refilling on the UI thread keeps this change on the same
						// thread as the adapter's reads of the list.
						apks.clear();
						apks.addAll(found);
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/** The package files found, with what their manifests say (blocks). */
	List<LocalApkInfo> scan() {
		List<LocalApkInfo> found = new ArrayList<LocalApkInfo>();
		// A folder that doesn't exist or can't be read gives null from listFiles, which the loop
		// condition treats as empty.
		File[] dirs = { new File(FileUtils.getApkDir()),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) };
		for (File dir : dirs) {
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				// Only the .apk suffix is checked, and case-sensitively, so a name ending in .APK
				// is skipped.
				if (!files[i].getName().endsWith(".apk")) {
					continue;
				}
				PackageInfo pi = getPackageManager().getPackageArchiveInfo(files[i].getPath(), 0);
				// A file the package manager can't parse yields null and is skipped.
				if (pi == null) {
					continue;
				}
				LocalApkInfo info = new LocalApkInfo(files[i].getPath());
				info.setPackageName(pi.packageName);
				info.setVersionCode(pi.versionCode);
				info.setVersionName(pi.versionName);
				info.setSize(files[i].length());
				// Pointing both source paths at the archive lets loadLabel read the label from the
				// file's own resources.
				pi.applicationInfo.sourceDir = files[i].getPath();
				pi.applicationInfo.publicSourceDir = files[i].getPath();
				info.setAppName(String.valueOf(pi.applicationInfo.loadLabel(getPackageManager())));
				found.add(info);
			}
		}
		return found;
	}

	public List<LocalApkInfo> getPackages() {
		return apks;
	}

	/** 0 deletes the file, 1 installs it. */
	@Override
	public void onOptionSelected(int whichOption, LocalApkItem item) {
		LocalApkInfo info = item.getData();
		if (whichOption == 0) {
			// The row is removed only if the file was really deleted; a failed delete leaves the
			// list as it was.
			if (new File(info.getFilePath()).delete()) {
				apks.remove(info);
				adapter.notifyDataSetChanged();
			}
		} else if (whichOption == 1) {
			DownloadManager.getInstance(this).installFile(info.getFilePath());
		}
	}

	/** The icon was tapped: the row shows the package's state again. */
	@Override
	public void onItemAction(BaseItem<?> item) {
		LocalApkItem row = (LocalApkItem) item;
		bind(row, row.getData());
	}

	private void bind(LocalApkItem item, LocalApkInfo info) {
		item.getRootView(); // makes the row's views
		AppManager am = AppManager.getInstance(this);
		// installed decides the state code, the centre text and whether the install option is
		// shown.
		boolean installed = am.isInstalledVersion(info.getPackageName(), info.getVersionCode(), true);
		item.setState(installed ? 12 : 11);
		item.setTitle(info.getAppName());
		item.setLeftInfo(info.getVersionName());
		item.setRightInfo(CacheConstants.formatSize(info.getSize()));
		// Checked in order: installed first, else updatable when hasUpdate says so, else not
		// installed.
		item.setCenterInfo(getResString(installed ? R.string.app_state_installed
				: am.hasUpdate(info.getPackageName(), info.getVersionCode()) ? R.string.app_state_updatable
						: R.string.local_apk_not_installed));
		// Option 1 installs, so it is hidden once this version is installed.
		item.setOptionVisible(1, !installed);
	}

	private class LocalApkAdapter extends ScrollAwareListAdapter {

		LocalApkAdapter() {
			super(LocalPackageActivity.this);
		}

		@Override
		public BindableView obtainItem(int position, BindableView view) {
			LocalApkInfo info = apks.get(position);
			LocalApkItem item = new LocalApkItem(LocalPackageActivity.this, this, info);
			item.setOptionListener(LocalPackageActivity.this);
			item.setItemListener(LocalPackageActivity.this);
			bind(item, info);
			return item;
		}

		@Override
		public Object getItem(int position) {
			return apks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since the rows have no other key here.
			return position;
		}

		@Override
		protected int loadItems(int offset, int count) {
			// Nothing loads in pages: loadItems reports 0 items and isLoadMoreAvailable is false,
			// so the loading view is never filled with content.
			return 0;
		}

		@Override
		public View getLoadingView(int position, View convertView, ViewGroup parent) {
			return new View(LocalPackageActivity.this);
		}

		@Override
		public int getDataCount() {
			return apks.size();
		}

		@Override
		public boolean isLoadMoreAvailable() {
			return false;
		}
	}
}
