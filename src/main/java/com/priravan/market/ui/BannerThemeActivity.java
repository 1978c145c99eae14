/*
 * Shows the apps of one banner theme in a paged list. onCreate reads the banner id, source, title,
 * server id and entry type from the intent and picks one of two analytics id families.
 * ChannelEmptyView then calls loadBanners for rows 0–19 into appList and pageItems, and
 * createListView hands those same list objects to BannerThemeAdapter, which requests later pages
 * itself. Listener registration of the adapter follows onResume and onPause, and results reach the
 * adapter through BannerLoadCallback.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarConfig;
import unnamed.AccountManager;
import unnamed.Analytics;
import unnamed.AppListItem;
import unnamed.BannerThemeRequest;
import unnamed.BaseRequest;
import unnamed.ChannelEmptyView;
import unnamed.FeatureListAdapter2;
import unnamed.MainActionBar;

public class BannerThemeActivity extends ActionBarActivity implements MainActionBar.NavigationListener{

    /**
     * Shared with the adapter by reference, so loadBanners clears these lists in place instead of
     * replacing them.
     */
    private List<AppInfo> appList = new ArrayList<AppInfo>(20);
    private List<AppListItem> pageItems = new ArrayList<AppListItem>();
    
    private String cachePath;
    private String title;
    private String bannerId;
    private ChannelEmptyView pageView;
    private MainActionBar titleBar;
    private MarketListView listView;
    private BannerThemeAdapter adapter;
    /**
     * Matches the getIntExtra fallback, so a missing SRC extra leaves -1 either way.
     */
    private int sourceId=-1;
    private String serverId;
    private int fromType;
    private BannerThemeRequest dataLoader;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        long uiNode = 25165824L;
        Analytics.setNode(uiNode);
        Intent it = getIntent();
        if (it != null) {
        	bannerId = it.getStringExtra("BANNER_ID");
        	sourceId = it.getIntExtra("SRC", -1);
        	title = it.getStringExtra("TITLE");
        	serverId=it.getStringExtra("SERVER_ID");
            // A missing KEY_FROM gives 1, which selects the 25165… id family everywhere below.
            fromType=it.getIntExtra("KEY_FROM", 1);
        }
        // any entry other than KEY_FROM 1 uses its own analytics node
        if(fromType!=1){
            uiNode = 28311552L;
        }
        Analytics.setNode(uiNode);
        // Read after the node for this entry type is set; loadBanners reuses this path for the
        // first request.
        cachePath = Analytics.getPath();
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public ActionBarConfig createActionBar() {
        titleBar = new MainActionBar(this);
        titleBar.setOnNavigationListener(this);
        titleBar.setTitle(title);
        titleBar.setItemVisibility(-4, View.GONE);
        titleBar.setItemVisibility(-1, View.VISIBLE);
        titleBar.setItemVisibility(-9, View.VISIBLE);
        return titleBar;
    }

    @Override
    protected void onDestroy() {
        // Same node choice as onCreate, so the page ended here matches the node set there.
        long uiNode = 25165824L;
        if(fromType!=1){
            uiNode = 28311552L;
        }
        Analytics.endPage(uiNode,true);
        Analytics.commit();
        Analytics.reset();
        AccountManager.getInstance(this).removeListener(titleBar);
        super.onDestroy();
    }

    @Override
    public View createContentView() {
        if (pageView == null) {
            pageView = new ChannelEmptyView(this) {

                @Override
                public boolean onRetry(View contentEmptyView) {
                    return loadBanners(contentEmptyView);
                }
                
                @Override
                public View createLoadedView() {
                    return createListView();
                }
                
                @Override
                public boolean hasData() {
                    return appList != null && appList.size() > 0;
                }
            };
        } else {
            // A repeat call keeps the existing view and only resets its state before showing it
            // again.
            pageView.reset(); 
        }
        pageView.show();
        return pageView;
    }

    /**
     * Returns true on success or on any non-network error, so only a network failure reports the
     * load as failed; for example STATUS_OK gives true, a network error code gives false.
     */
    protected boolean loadBanners(View contentEmptyView) {
        appList.clear();
        pageItems.clear();
        BannerThemeActivity.BannerLoadCallback callback = new BannerThemeActivity.BannerLoadCallback();
        dataLoader = new BannerThemeRequest(this);
        dataLoader.setCallback(callback);
        dataLoader.setPath(cachePath);
        // Start row 0 and page size 20, the same page size the adapter uses for later requests.
        dataLoader.setParams(0, 20, bannerId, sourceId, serverId);
        dataLoader.setOutput(appList, pageItems);
        int resultCode = dataLoader.execute();
        // execute returns its result code directly, so the check runs right after the request
        // finishes.
        if (resultCode == BaseRequest.STATUS_OK || !BaseRequest.isNetworkError(resultCode)) {
            return true;
        }
        return false;
    }
    
    protected View createListView() {
        FrameLayout layout = new FrameLayout(this);
        listView = new MarketListView(this);
        // The constructor reads the dataLoader field, so it captures the request object made by
        // the latest loadBanners call.
        adapter = new BannerThemeAdapter(this, appList, pageItems,
                listView, Analytics.getPath());
        adapter.setLoadMoreEnabled(true);
        listView.setAdapter(adapter);
        adapter.registerListeners();
        listView.setFadingEdgeLength(0);
        layout.setBackgroundDrawable(getColorDrawable(R.color.bg_page));
        layout.addView(listView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onNavigate() {
        goBack();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // adapter stays null until createListView has run, so a resume before the first successful
        // load does nothing here.
        if (adapter != null) {
            adapter.registerListeners();
            refreshAdapter(adapter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            // Listeners are dropped while paused and added back in onResume, which also refreshes
            // the adapter.
            adapter.unregisterListeners();
        }
    }

    class BannerThemeAdapter extends FeatureListAdapter2{

        /**
         * Set by onRefresh and consumed by the very next createRequest only, so one refresh tags
         * exactly one request.
         */
        private boolean pendingReload = false;
        private String cachePath;
        
        public BannerThemeAdapter(MarketBaseActivity activity,
                List<? extends AppInfo> items,
                List<AppListItem> pageItems, ListView listView,
                String cachePath) {
            super(activity, items, pageItems, listView, null, dataLoader);
            this.cachePath = cachePath;
        }

        @Override
        protected CharSequence getItemTitle(int position, AppInfo info) {
            return AppManager.formatAppTitle(getActivity(), info.getAppId(),info.getVersionCode(), info.getPackageName(), info.getSignMd5());
        }
        
        @Override
        protected CharSequence getItemExtra(int position, AppInfo info) {
            return info.getDownloadCount() + getActivity().getResString(R.string.downloadnums);
        }

        @Override
        protected BaseRequest createRequest(List<AppInfo> items, List<AppListItem> pageItems, int startRow,
                int pageSize) {
            BannerThemeRequest request = new BannerThemeRequest(getActivity());
            request.setParams(startRow, pageSize, bannerId, sourceId, serverId);
            request.setOutput(items, pageItems);
            if (pendingReload) {
                // For example with fromType 1 the path becomes cachePath + ",25165829", otherwise
                // ",28311557"; the flag is then cleared so later pages use the plain path.
                request.setPath(cachePath + ","
                        + (fromType == 1 ? 25165829 : 28311557));
                pendingReload = false;
            } else {
                request.setPath(cachePath);
            }
            return request;
        }
        
        @Override
        protected void onRefresh() {
            pendingReload = true;
            super.onRefresh();
        }

        @Override
        public int getRowCount(int position, int viewType) {
            // View types 0–4 map to per-type ids; for example fromType 2 with type 3 returns
            // 28311561, and any other type falls back to super.
            switch (viewType) {
            case 0:
                return fromType == 1 ? 25165830 : 28311558;
            case 1:
                return fromType == 1 ? 25165831 : 28311559;
            case 2:
                return fromType == 1 ? 25165832 : 28311560;
            case 3:
                return fromType == 1 ? 25165833 : 28311561;
            case 4:
                return fromType == 1 ? 25165834 : 28311562;
            }
            return super.getRowCount(position, viewType);
        }
        
        @Override
        public int getAppClickStatId() {
            return fromType == 1 ? 25165825 : 28311553;
        }
        
        @Override
        protected int getTypeCount(int position) {
            // Only positions 0, 5 and 8 have ids; every other position returns 0.
            switch (position) {
            case 0:  return fromType == 1 ? 25165826 : 28311554;
            case 5:  return fromType == 1 ? 25165827 : 28311555;
            case 8:  return fromType == 1 ? 25165828 : 28311556;
            }
            return 0;
        }
    }
    
    class BannerLoadCallback implements BaseRequest.LoaderCallback {

        @Override
        public void onLoadStart() {
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onResult(int resultCode, Object... results) {
            // Results are ignored while the adapter does not exist yet, for example when the first
            // load finishes before the list view is built.
            if (results != null && adapter != null) {
                // Two or more results replace both the app list and the page items; exactly one
                // appends apps; zero results change nothing.
                if (results.length >= 2) {
                    adapter.updateData((List<? extends AppInfo>) results[0],
                            (List<AppListItem>) results[1], dataLoader);
                } else if (results.length >= 1) {
                    adapter.appendData((List<? extends AppInfo>) results[0]);
                }
            }
        }
    }
}
