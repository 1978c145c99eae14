/*
 * Shows a theme's items in a pull-to-refresh recycler view. The theme ID and title come from the
 * launching intent. ChannelEmptyView calls loadData, which requests up to 20 items and copies them
 * into the shared themeItems list; hasData reports whether that list is non-empty, and
 * createLoadedView builds the recycler, adapter and refresh layout. A pull refresh reloads the
 * list on a TaskExecutor thread and hands it to the adapter on the UI thread. Vote results from
 * other screens reach the adapter through getVoteAdapter.
 */
package com.priravan.market.ui.zhiyoo;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.priravan.market.model.zhiyoo.ViewTypeInfo;
import com.priravan.market.ui.widget.recycler.MarketRecyclerView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarConfig;
import unnamed.AdapterListener;
import unnamed.Analytics;
import unnamed.BaseRequest;
import unnamed.ChannelEmptyView;
import unnamed.Logger;
import unnamed.MainActionBar;
import unnamed.OperationThemeListRequest;
import unnamed.PullRefreshLayout;
import unnamed.RecommendAdapter;
import unnamed.TaskExecutor;

/**
 * 专题列表Activity
 */
public class ThemeActivity extends VoteRefreshActivity implements PullRefreshLayout.OnRefreshListener{

	/**
	 * Stays null until createLoadedView runs, which is why onResume checks it and why
	 * getVoteAdapter may return null.
	 */
	private RecommendAdapter adapter;

	private int themeId;
	/**
	 * This same list object is passed to the adapter. loadThemeItems changes its contents rather
	 * than replacing the reference.
	 */
	private List<ViewTypeInfo> themeItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Analytics.startPage(1342832640L);
		super.onCreate(savedInstanceState);
		// hasData checks for null, so any call made before this line reports no data.
		themeItems=new ArrayList<ViewTypeInfo>();
	}


	@Override
	public View createContentView() {
		final ChannelEmptyView emptyView=new ChannelEmptyView(this){

			@Override
			public boolean loadData(View contentView) {

				// With Integer.MIN_VALUE as the default, a missing extra falls into the
				// negative-ID branch below. An ID of 0 is accepted.
				int themeId = getIntent().getIntExtra("THEME_ID",Integer.MIN_VALUE);

				boolean isSuccess = true;
				if (themeId < 0){
					Logger.error("专题列表页面  上一级页面传递来的专题ID有问题");
					isSuccess = false;
				}else{
					// Stored on the activity so createLoadedView and onRefresh reuse the same ID.
					ThemeActivity.this.themeId = themeId;
					isSuccess = loadThemeItems(themeId);
				}

				return isSuccess;
			}

			@Override
			public boolean hasData() {
				return themeItems!=null && themeItems.size()>0;
			}

			@Override
			public View createLoadedView() {
				MarketRecyclerView recyclerView=new MarketRecyclerView(ThemeActivity.this);
				recyclerView.setBackgroundColor(ThemeActivity.this.loadColor(R.color.bg_page));

				adapter=new RecommendAdapter(ThemeActivity.this,themeItems,recyclerView.getLayoutManager());
				adapter.setThemeId(themeId);
				adapter.setFromType(16748548);
				recyclerView.setAdapter(adapter);

				recyclerView.addItemDecoration(adapter.new GridItemDecoration());

				final PullRefreshLayout layout=new PullRefreshLayout(ThemeActivity.this,recyclerView);
				layout.setPullToRefreshMode(PullRefreshLayout.RefreshMode.BOTH);
				layout.prepare();
				layout.setOnRefreshListener(ThemeActivity.this);
				return layout;
			}
		};
		emptyView.startLoading();
		return emptyView;
	}

	private boolean loadThemeItems(int themeId){
		boolean isSuccess = true;

		ArrayList<ViewTypeInfo> themeItems = new ArrayList<ViewTypeInfo>();
		OperationThemeListRequest req = new OperationThemeListRequest(this);
		req.setPath(Analytics.getPath());
		// Fetches into a local list using 0, 20 and the theme ID. Only a network error marks
		// failure, so an empty result still counts as success and clears the current items.
		if (BaseRequest.isNetworkError(req.setParams(0,20,themeId).setOutput(themeItems).execute())){
			isSuccess = false;
		}

		if (isSuccess){
			// On failure this block is skipped and the previous items stay. On success, clear and
			// addAll keep the list object the adapter holds.
			this.themeItems.clear();
			this.themeItems.addAll(themeItems);
		}

		return isSuccess;
	}

	@Override
	public ActionBarConfig createActionBar() {
		final MainActionBar actionBar=new MainActionBar(this);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-4,View.GONE);
		actionBar.setItemVisibility(-9,View.GONE);
		actionBar.setTitle(getIntent().getStringExtra("THEME_TITLE"));
		return actionBar;
	}

	@Override
	public void onRefresh(final PullRefreshLayout layout) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The load runs on the executor thread. The adapter update and the completion
				// callback are posted to the UI thread.
				final boolean isSuccess = loadThemeItems(themeId);

				runOnUi(new Runnable() {
					@Override
					public void run() {
						adapter.updateData(themeItems);
						// isSuccess lets the layout show a failed refresh, while the adapter still
						// receives the unchanged list.
						layout.onRefreshComplete(isSuccess);
					}
				});

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adapter!=null){
			// Redraws all rows each time the activity resumes.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public AdapterListener getVoteAdapter() {
		return adapter;
	}

	@Override
	protected void onDestroy() {
		// Uses the same page ID that onCreate passed to startPage, then commits and resets the
		// analytics before the activity is torn down.
		Analytics.endPage(1342832640L, true);
		Analytics.commit();
		Analytics.reset();
		super.onDestroy();
	}
}
