package com.priravan.market.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.Analytics;
import unnamed.BannerEntry;
import unnamed.ChannelEmptyView;
import unnamed.FollowAppsRequest;
import unnamed.MainActionBar;

/**
 * The apps the signed-in user follows, by name and version; a tap opens an app's details.
 */
public class MyFollowManager extends ActionBarActivity {

	private final List<BannerEntry> follows = new ArrayList<BannerEntry>();
	private MainActionBar titleBar;

	@Override
	public ActionBarConfig createActionBar() {
		titleBar = new MainActionBar(this);
		titleBar.setItemVisibility(-1, View.GONE);
		titleBar.setItemVisibility(-4, View.GONE);
		titleBar.setItemVisibility(-9, View.GONE);
		titleBar.setTitle(getResString(R.string.follow_manager_title));
		titleBar.setOnNavigationListener(new MainActionBar.NavigationListener() {
			@Override
			public void onNavigate() {
				finish();
			}
		});
		return titleBar;
	}

	@Override
	public View createContentView() {
		ChannelEmptyView content = new ChannelEmptyView(this) {
			private final List<BannerEntry> loaded = new ArrayList<BannerEntry>();

			@Override
			public boolean loadData(View view) {
				loaded.clear();
				FollowAppsRequest request = new FollowAppsRequest(MyFollowManager.this);
				request.setPath(Analytics.getPath());
				int status = request.setParams(0, 100, AccountManager.getInstance(MyFollowManager.this).getUserId())
						.setOutput(loaded).execute();
				runOnUi(new Runnable() {
					@Override
					public void run() {
						follows.clear();
						follows.addAll(loaded);
					}
				});
				return !FollowAppsRequest.isNetworkError(status);
			}

			@Override
			public boolean hasData() {
				return !loaded.isEmpty();
			}

			@Override
			public View createLoadedView() {
				return createList();
			}
		};
		content.startLoading();
		return content;
	}

	private View createList() {
		ListView list = new ListView(this);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return follows.size();
			}

			@Override
			public AppInfo getItem(int position) {
				return follows.get(position).getAppInfo();
			}

			@Override
			public long getItemId(int position) {
				return getItem(position).getId();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = convertView instanceof TextView ? (TextView) convertView
						: new TextView(MyFollowManager.this);
				int padding = dip2px(12);
				row.setPadding(padding, padding, padding, padding);
				row.setTextColor(loadColor(R.color.title_text_color));
				AppInfo app = getItem(position);
				row.setText(app.getAppName() + "  " + app.getVersionName());
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyFollowManager.this, AppDetailsActivity.class);
				intent.putExtra("EXTRA_DATA", follows.get(position).getAppInfo());
				intent.putExtra("EXTRA_DATA_TYPE", 1);
				startActivity(intent);
			}
		});
		return list;
	}

	@Override
	protected void onDestroy() {
		AccountManager.getInstance(this).removeListener(titleBar);
		super.onDestroy();
	}
}
