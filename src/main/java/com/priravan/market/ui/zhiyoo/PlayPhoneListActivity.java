/*
 * Shows a pull-to-refresh list screen built inside a ChannelEmptyView subclass: loadData fetches
 * CommonInfo entries with parameters 0 and 20, plus a secondary AppListItem list, and
 * createLoadedView wires those lists into a ForumListAdapter with a back-to-top button. The
 * activity is the request's LoaderCallback, so onResult can push a delivered list into the
 * adapter. A pull refresh reruns the same loader on TaskExecutor into fresh lists, pads short
 * loads so the animation stays visible, then applies results on the UI thread. onCreate and
 * onDestroy bracket the page with Analytics calls, and onDestroy also releases the adapter and
 * detaches the action bar from AccountManager.
 */
package com.priravan.market.ui.zhiyoo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.AdapterListener;
import unnamed.Analytics;
import unnamed.AppListItem;
import unnamed.AppSettings;
import unnamed.BaseRequest;
import unnamed.ChannelEmptyView;
import unnamed.ForumListAdapter;
import unnamed.ListRequest;
import unnamed.MainActionBar;
import unnamed.PlayPhoneListRequest;
import unnamed.PullRefreshLayout;
import unnamed.TaskExecutor;

/**
 * 玩机专区列表
 */
public class PlayPhoneListActivity extends VoteRefreshActivity implements BaseRequest.LoaderCallback, MainActionBar.NavigationListener {
    /**
     * Kept as a field so onDestroy can remove it from AccountManager's listeners.
     */
    private MainActionBar actionBar;
    /**
     * Assigned only in createLoadedView, so it is null until the loaded view exists; onResult,
     * onResume and onDestroy check for that.
     */
    ForumListAdapter adapter;
    MarketListView listView;

    /**
     * Alias of this for the anonymous classes below, where a bare this would mean the inner
     * object.
     */
    MarketBaseActivity activity = this;

    @Override
    public ActionBarConfig createActionBar() {
        actionBar = new MainActionBar(activity);
        // The activity receives both navigation (onNavigate finishes it) and action item clicks.
        actionBar.setOnNavigationListener(this);
        actionBar.setOnActionItemClickListener(this);
        
        actionBar.setTitle(getResString(R.string.play_phone));
        
        // Items are addressed by the negative ids the action bar defines; these are passed through
        // as they stand.
        actionBar.setItemVisibility(-1, View.VISIBLE);
        actionBar.setItemVisibility(-4, View.GONE);
        actionBar.setItemVisibility(-9, View.VISIBLE);
        return actionBar;
    }

    @Override
    public View createContentView() {
        // The fields of this anonymous view are shared between loadData, the refresh task and the
        // adapter, so replacing one changes what later loads and refreshes see.
        ChannelEmptyView emptyView = new ChannelEmptyView(activity) {
            private String cacheKey;

            // Output buffers that the requests fill; the refresh path swaps in new instances
            // before loading.
            List<CommonInfo> commonInfoList = new ArrayList<CommonInfo>();
            
            List<AppListItem> extraItemList = new ArrayList<AppListItem>();
            
            @Override
            public boolean loadData(View helper) {
                boolean success = true;

                PlayPhoneListRequest request = new PlayPhoneListRequest(activity);
                // Remembered so createLoadedView can hand the same key to the adapter.
                cacheKey = request.getCacheKey(new Object[0]);
                
                request.setCallback(PlayPhoneListActivity.this);
                request.setPath(Analytics.getPath());
                int result = request.setParams(Integer.valueOf(0), Integer.valueOf(20))
                        .setOutput(commonInfoList).execute();

                // Success depends only on the first request; the second request's result is not
                // examined, and the page visit is recorded only when the first call reports no
                // network error.
                if (!BaseRequest.isNetworkError(result)) {
                    recordPageView();
                    
                    ListRequest extraRequest = new ListRequest(activity);
                    extraRequest.setParams(new Object[] { Integer.valueOf(2) });
                    extraRequest.setOutput(extraItemList).execute();
                } else {
                    success = false;
                }

                return success;
            }

            // Both values are in milliseconds and drive the minimum refresh duration below.
            static final int FIRST_PAGE_TIME = 1800, ANIMATION_TIME = 2200;
            
            @Override
            public View createLoadedView() {
                listView = new MarketListView(activity);
                listView.setCacheColorHint(0);
                listView.setVerticalScrollBarEnabled(false);

                PullRefreshLayout refreshLayout = new PullRefreshLayout(activity, listView);
                refreshLayout.setId(R.id.play_phone_list);
                refreshLayout.setTipTexts(R.string.update_refresh_state_tip_pull,
                        R.string.update_refresh_state_tip_release,
                        R.string.update_refresh_state_tip_refreshing);
                refreshLayout.setBackgroundColor(PlayPhoneListActivity.this.loadColor(R.color.bg_page));

                refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(PullRefreshLayout layout) {

                        // Offline, no load runs; the 1000 ms delay keeps the refresh indicator
                        // visible before the toast and completion.
                        if (MarketApplication.isNetworkDisabled()) {
                            final PullRefreshLayout pr = layout;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PlayPhoneListActivity.this.showToast(
                                            PlayPhoneListActivity.this.getResString(R.string.update_net_error_txt),
                                            Toast.LENGTH_SHORT);
                                    pr.onRefreshComplete();
                                }
                            }, 1000);

                        } else {
                            // 请求中...
                            final PullRefreshLayout pr = layout;
                            // Runs off the UI thread, so the blocking load and the sleep below do
                            // not freeze the screen.
                            TaskExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    final long stime = System.currentTimeMillis(); // 记录开始加载的时间
                                    // This reuses the empty view's loader on the executor thread,
                                    // filling fresh lists so the ones the adapter renders stay
                                    // untouched until the UI thread applies the results.
                                    final List<AppListItem> shownExtras = extraItemList;
                                    commonInfoList = new ArrayList<CommonInfo>();
                                    extraItemList = new ArrayList<AppListItem>();
                                    final boolean ret = loadInBackground(null); // 同步加载数据
                                    final long ctime = System.currentTimeMillis() - stime;

                                    // 当加载数据时间小于 1.8 秒
                                    if (ctime < FIRST_PAGE_TIME) {
                                        // 补足到 2.2 秒以显示刷新动画
                                        try {
                                            // Example: a 500 ms load gives ctime 500, so it sleeps
                                            // 1700 ms and the refresh lasts about 2200 ms; loads
                                            // of 1800 ms or more are not padded.
                                            Thread.sleep(ANIMATION_TIME - ctime);

                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // When the activity is finishing, nothing is posted, so
                                    // neither the list nor the refresh indicator is touched.
                                    final boolean isDead = activity == null || PlayPhoneListActivity.this.isFinishing();
                                    if (!isDead) {
                                        // Posted back so the adapter and layout are changed only
                                        // on the UI thread.
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Completed whether or not the load succeeded, so
                                                // the indicator never stays stuck.
                                                pr.onRefreshComplete();
                                                if (ret) {
                                                    // Copies into the list instance the adapter was
                                                    // built with, because that reference is held by the
                                                    // adapter; the main list is instead replaced through
                                                    // setItems.
                                                    shownExtras.clear();
                                                    shownExtras.addAll(extraItemList);
                                                    adapter.setItems(commonInfoList);
                                                }
                                                // Restores the field to the adapter's list in both
                                                // outcomes, so the next refresh again saves the
                                                // rendered list.
                                                extraItemList = shownExtras;
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });

                refreshLayout.setOnPullEventListener(new PullRefreshLayout.OnPullEventListener() {
                    @Override
                    public void onPullEvent(PullRefreshLayout layout, int state) {
                        /*
                         * nothing to do
                         */
                    }
                });
                
                // The adapter receives both buffers; the later refresh keeps this extra list
                // instance alive for that reason.
                adapter = new ForumListAdapter(activity, commonInfoList, extraItemList, listView);
                adapter.setAccentColor(0xff9003);
                
                adapter.init();
                // Passes the key recorded by loadData so the adapter can refresh items tied to it.
                adapter.refreshItemsByPackage(cacheKey);
                listView.setAdapter(adapter);
                listView.setBackgroundColor(activity.loadColor(R.color.bg_page));

                final ImageView backToTop = new ImageView(activity);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.bottomMargin = activity.dip2px(15.0f);
                lp.rightMargin = activity.dip2px(15.0f);
                backToTop.setBackgroundResource(R.drawable.btn_list_up);
                refreshLayout.addView(backToTop, lp);
                // Starts hidden; only the scroll listener below shows it.
                backToTop.setVisibility(View.GONE);

                backToTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the first row, which in turn makes the scroll listener
                        // hide the button.
                        listView.setSelection(0);
                    }
                });
                
                adapter.setScrollListener(new ForumListAdapter.ScrollListener() {
                    // Threshold is 80% of the platform touch slop, rounded; with a scaled slop of
                    // 16 px it becomes 13 px.
                    final int touchSlop = Math.round(ViewConfiguration.get(getContext()).getScaledTouchSlop() * .8f);
                    int lastTop = 0;
                    int lastFirstVisible = -1;

                    @Override
                    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Offset of the first visible child, compared against the baseline for the
                        // same row.
                        final int top = view.getChildAt(0).getTop();
                        // When a different row becomes first, the baseline resets, so distances
                        // are only measured within one row's movement.
                        if (lastFirstVisible != firstVisibleItem) {
                            lastFirstVisible = firstVisibleItem;
                            lastTop = top;
                        }

                        // 向下滑动超过阈值时显示回到顶部按钮，向上滑动或回到首项时隐藏
                        if ((firstVisibleItem == 0)) {
                            backToTop.setVisibility(View.GONE);
                        } else if (top > lastTop && Math.abs(top - lastTop) > touchSlop) {
                            backToTop.setVisibility(View.VISIBLE);
                        } else if (top < lastTop && Math.abs(top - lastTop) > touchSlop) {
                            backToTop.setVisibility(View.GONE);
                        }
                    }
                });

                return refreshLayout;
            }
        };

        // Loading starts as soon as the content view is created, before it is attached.
        emptyView.startLoading();

        return emptyView;
    }

    final void recordPageView() {
        // Stores the current time under this activity's name; reached only after a load without a
        // network error, including loads run by a refresh.
        AppSettings.getInstance(this).setLastPageVisit(System.currentTimeMillis(), "PlayPhoneListActivity");
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onNavigate() {
        // Navigation from the action bar simply closes the screen.
        finish();
    }

    @Override
    public void onResult(int eventId, Object... objects) {
        // Receives results for the request that registered this activity as callback; the first
        // argument is cast to the CommonInfo list without checking its type.
        if (objects != null && this.adapter != null) {
            if (objects.length >= 1) {
                adapter.setItems((List<CommonInfo>)objects[0]);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adapter != null) {
            // Redraws the rows on return, since adapter contents may have changed while paused.
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// The same page id is passed to endPage in onDestroy so both calls pair up.
    	Analytics.startPage(1342701568L);
		super.onCreate(savedInstanceState);
	}
    
    @Override
    protected void onDestroy() {
        if (this.adapter != null) {
            // Releases adapter resources before analytics is flushed and reset and the action bar
            // listener is removed.
            this.adapter.release();
        }
        Analytics.endPage(1342701568L, true);
        Analytics.commit();
        Analytics.reset();
        AccountManager.getInstance(this).removeListener(this.actionBar);
        super.onDestroy();
    }

    @Override
    public AdapterListener getVoteAdapter() {
        // May return null when the loaded view has not been built yet.
        return this.adapter;
    }
}
