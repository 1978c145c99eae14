/*
 * Lists the packages the app manager reports as installed, sorted by their labels, and launches
 * one when its row or its card's button is tapped. createContentView binds a ListView to an inner
 * adapter that reads straight from the shared apps list. onResume rebuilds that list and then
 * notifies the adapter, so it relies on createContentView having run first. Both a row tap and a
 * card action end in open, which passes the package name to the app manager.
 */
package com.priravan.market.ui;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.InstalledAppInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.AppCardBase;
import unnamed.BaseItem;
import unnamed.BindableView;
import unnamed.MainActionBar;
import unnamed.ScrollAwareListAdapter;

/**
 * 已安装: the apps installed on the device (from {@link AppManager}), by name, each with its
 * version; a row or its button opens the app.
 */
public class AppInstalledActivity extends ActionBarActivity implements MainActionBar.NavigationListener,
		BaseItem.ItemListener, AdapterView.OnItemClickListener {

	/**
	 * Shared with the adapter, which reads it by position; only onResume changes its contents.
	 */
	private final List<InstalledAppInfo> apps = new ArrayList<InstalledAppInfo>();
	private MainActionBar actionBar;
	private InstalledAdapter adapter;

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setTitle(R.string.title_app_installed);
		actionBar.setOnNavigationListener(this);
		actionBar.setItemVisibility(-4, View.GONE);
		return actionBar;
	}

	@Override
	public View createContentView() {
		ListView listView = new ListView(this);
		adapter = new InstalledAdapter();
		adapter.setListView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	/** The list is read again each time the screen shows, so that it follows installs and removals. */
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before refilling, so each resume replaces the rows rather than appending a
		// second copy.
		apps.clear();
		for (PackageInfo pi : AppManager.getInstance(this).getInstalledPackages()) {
			InstalledAppInfo app = new InstalledAppInfo();
			app.setPackageName(pi.packageName);
			// Without applicationInfo the package name doubles as the label, so every entry gets a
			// name to sort and show.
			app.setAppName(pi.applicationInfo == null ? pi.packageName
					: String.valueOf(pi.applicationInfo.loadLabel(getPackageManager())));
			app.setVersionCode(pi.versionCode);
			app.setVersionName(pi.versionName);
			apps.add(app);
		}
		// Collator uses the default locale's rules rather than raw char codes: String.compareTo
		// puts "Zebra" before "apple" because 'Z' (90) is less than 'a' (97), while the collator
		// puts "apple" first.
		final Collator collator = Collator.getInstance();
		Collections.sort(apps, new Comparator<InstalledAppInfo>() {
			@Override
			public int compare(InstalledAppInfo a, InstalledAppInfo b) {
				return collator.compare(a.getAppName(), b.getAppName());
			}
		});
		adapter.notifyDataSetChanged();
	}

	private void open(AppInfo app) {
		AppManager.getInstance(this).launch(this, app.getPackageName());
	}

	@Override
	public void onItemAction(BaseItem<?> item) {
		open((AppInfo) item.getData());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rejects positions outside the list so a stray index cannot reach apps.get.
		if (position >= 0 && position < apps.size()) {
			open(apps.get(position));
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the bar from the account manager before the activity is destroyed.
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}

	@Override
	public void onNavigate() {
		goBack();
	}

	private class InstalledAdapter extends ScrollAwareListAdapter {

		InstalledAdapter() {
			super(AppInstalledActivity.this);
		}

		@Override
		public BindableView obtainItem(int position, BindableView view) {
			InstalledAppInfo app = apps.get(position);
			// A new card is built for every row; the recycled view passed in is not reused.
			AppCardBase card = new AppCardBase(AppInstalledActivity.this, this, app, true);
			card.setSubtitle(app.getVersionName());
			card.setItemListener(AppInstalledActivity.this);
			return card;
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift whenever the list is re-sorted on
			// resume.
			return position;
		}

		@Override
		protected int loadItems(int offset, int count) {
			// Nothing is fetched here; the rows come only from onResume.
			return 0;
		}

		@Override
		public View getLoadingView(int position, View convertView, ViewGroup parent) {
			return new View(AppInstalledActivity.this);
		}

		@Override
		public int getDataCount() {
			return apps.size();
		}

		@Override
		public boolean isLoadMoreAvailable() {
			return false;
		}
	}
}
