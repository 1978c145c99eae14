/*
 * Shows a channel's banner-theme lists as tabs, one list per tab. loadData fetches the tab list,
 * the first 20 rows of the tab named by TAB_ID and a row count in one mode-1 request, and stores
 * rows and count under that tab's position. The pager adapter builds a list per tab and loads tabs
 * without stored rows on demand with mode-2 requests. tabItemsMap and tabCounts, keyed by tab
 * position, are shared by the activity, the pager and every list adapter. Each list mixes app rows
 * with type-2 entries anchored at fixed positions, and findItem resolves a position to one or the
 * other.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.NewBannerThemeInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppCardBase;
import unnamed.AppCardWithBadge;
import unnamed.AppListItem;
import unnamed.AppSettings;
import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.Analytics;
import unnamed.BaseRequest;
import unnamed.BannerThemeNewRequest;
import unnamed.BindableView;
import unnamed.CategoryProvider;
import unnamed.ChannelEmptyView;
import unnamed.FeatureListAdapter2;
import unnamed.ImageUtils;
import unnamed.MainActionBar;
import unnamed.SubjectItem;
import unnamed.SubscribeGroup;
import unnamed.SubscribeInfo;
import unnamed.StringUtils;
import unnamed.TabPage;
import unnamed.TaskPushInfo;

public class BannerThemeNewActivity extends ActionBarActivity implements MainActionBar.NavigationListener {

    private int channelId;
    private int tabId;

    private MainActionBar titleBar;
    private BannerThemeNewRequest dataLoader;

    private ChannelEmptyView pageView;
    private BannerThemeNewPagerAdapter pagerAdapter;
    private List<CategoryProvider> tabList = new ArrayList<CategoryProvider>();
    /**
     * Keyed by tab position in tabList, not by tab id.
     */
    private SparseArray<List<NewBannerThemeInfo>> tabItemsMap = new SparseArray<List<NewBannerThemeInfo>>(20);
    /**
     * Holds each tab's parsed row count; it seeds the list adapter's loadedCount and turns
     * load-more on only when it is at least 20.
     */
    private SparseIntArray tabCounts = new SparseIntArray();
    /**
     * Kept when the TITLE extra is missing or empty.
     */
    private String title = "自定义列表";
    /**
     * Stays 0 when no tab in tabList has the requested TAB_ID.
     */
    private int selectedIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent it = getIntent();
        if (it != null) {
            channelId = it.getIntExtra("CHANNEL_ID", -1);
            tabId = it.getIntExtra("TAB_ID", -1);
            String t = it.getStringExtra("TITLE");
            if (!StringUtils.isEmpty(t)) {
                title = t;
            }
        }
        Analytics.startPage(57016320L);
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
        long uiNode =  57016320L;
        Analytics.endPage(uiNode, true);
        Analytics.commit();
        Analytics.reset();
        AccountManager.getInstance(this).removeListener(titleBar);
        super.onDestroy();
        // Release runs after super.onDestroy and unregisters the listeners of every list adapter
        // the pager created.
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
    }


    @Override
    public View createContentView() {
        if (pageView == null) {
            pageView = new ChannelEmptyView(this) {

                @Override
                public boolean onRetry(View contentEmptyView) {
                    return BannerThemeNewActivity.this.loadData(contentEmptyView);
                }

                @Override
                public View createLoadedView() {
                    return createPagerView();
                }

                @Override
                public boolean hasData() {
                    return tabList != null && tabList.size() > 0;
                }
            };
        } else {
            pageView.reset();
        }
        pageView.show();
        return pageView;
    }

    /**
     * Mode 1 also fills tabList and writes the row count into the StringBuilder; unlike later tab
     * requests, it passes a non-null tab list.
     */
    protected boolean loadData(View contentEmptyView) {
        tabItemsMap.clear();
        List<NewBannerThemeInfo> list = new ArrayList<NewBannerThemeInfo>();
        dataLoader = new BannerThemeNewRequest(this);
        StringBuilder count = new StringBuilder();
        dataLoader.setPath(Analytics.getPath());
        dataLoader.setParams(0, 20, channelId, tabId, 1);
        dataLoader.setOutput(list, tabList,count);
        int resultCode = dataLoader.execute();
        if (resultCode == BaseRequest.STATUS_OK) {
            // For example tab ids [5, 9, 12] with TAB_ID 9 give selectedIndex 1, so the first page
            // is stored under position 1.
            for (int i = 0; i < tabList.size(); i++) {
                if (tabId == tabList.get(i).getId()) {
                    selectedIndex = i;
                    break;
                }
            }

            tabItemsMap.put(selectedIndex, list);
            // parseInt throws NumberFormatException if the request leaves the count empty or
            // non-numeric.
            tabCounts.put(selectedIndex, Integer.parseInt(count.toString()));
            return true;
        }
        // As in loadPage, any non-network error still counts as loaded.
        return !BaseRequest.isNetworkError(resultCode);
    }

    protected View createPagerView() {
        // Lazy loading is chosen only when there are zero or one tabs.
        pagerAdapter = new BannerThemeNewPagerAdapter(this, false, tabList == null || tabList.size() <= 1);
        pagerAdapter.setSelectedPage(selectedIndex);
        return pagerAdapter;
    }

    @Override
    public void onNavigate() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pagerAdapter != null) {
            pagerAdapter.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pagerAdapter != null) {
            pagerAdapter.pause();
        }
    }

    class BannerThemeNewPagerAdapter extends TabPage {

        List<BannerThemeNewListAdapter> listAdapters = new ArrayList<BannerThemeNewActivity.BannerThemeNewListAdapter>();

        public BannerThemeNewPagerAdapter(MarketBaseActivity context, boolean hasAnimation, boolean lazyLoad) {
            super(context, hasAnimation, lazyLoad);
        }

        @Override
        public long getRootUiNode() {
            return 57016320L;
        }

        @Override
        public long getTabNodeId(int position) {
            // The low 8 bits of the position are shifted into the second byte; for example
            // position 2 gives 57016321 + 512 = 57016833, and position 256 wraps back to the same
            // id as 0.
            return 57016321 + ((position & 0xFF) << 8);
        }

        @Override
        public long getPageNodeId(int position) {
            // Same scheme one lower, so position 2 gives 57016832.
            return 57016320 + ((position & 0xFF) << 8);
        }

        @Override
        public void onPageShown(int position) {
        }

        @Override
        public int getPageCount() {
            return tabList.size();
        }

        @Override
        public CharSequence getPageTitle(int item) {
            return tabList.get(item).getName();
        }

        @Override
        protected boolean canScroll() {
            // More than five tabs always makes the tab strip scrollable.
            return tabList.size() > 5 || super.canScroll();
        }

        @Override
        public boolean loadPage(int position, View currentPage) {
            boolean result = false;
            CategoryProvider tabInfo = tabList.get(position);
            // Only the selected tab with rows from loadData skips the fetch; any other tab, or a
            // selected tab with no rows, requests its first 20 rows in mode 2.
            if (selectedIndex == position && hasData(position)) {
                result = true;
            } else {
                List<NewBannerThemeInfo> list = new ArrayList<NewBannerThemeInfo>();
                BannerThemeNewRequest request = new BannerThemeNewRequest(BannerThemeNewActivity.this);
                StringBuilder count = new StringBuilder();
                request.setParams(0, 20, channelId, tabInfo.getId(), 2);
                // The tab list output is null because the tabs are already known from loadData.
                request.setOutput(list, null, count);
                int ret = request.execute();
                if (ret == BaseRequest.STATUS_OK) {
                    tabItemsMap.put(position, list);
                    tabCounts.put(position, Integer.parseInt(count.toString()));
                    result = true;
                } else {
                    // Non-network failures still return true, so the page is shown rather than
                    // offered for retry.
                    if (!BaseRequest.isNetworkError(ret)) {
                        result = true;
                    }
                }
            }
            return result;
        }

        @Override
        public boolean hasData(int position) {
            List<NewBannerThemeInfo> tabItems = tabItemsMap.get(position);
            return tabItems != null && tabItems.size() > 0;
        }

        @Override
        public View createPage(int position) {
            // Final so the anonymous subclass can read the tab's type; type-1 tabs get the badge
            // layout.
            final CategoryProvider f = tabList.get(position);

            MarketListView view = new MarketListView(BannerThemeNewActivity.this);
            BannerThemeNewListAdapter listAdapter = new BannerThemeNewListAdapter
                    (BannerThemeNewActivity.this, tabItemsMap.get(position), view, Analytics.getPath(), f.getId(),
                            this, tabCounts.get(position)) {
                @Override
                public boolean isSpecialLayout() {
                    return f.getType() == 1;
                }
            };
            listAdapter.registerListeners();
            // On only when the first page came back full (20 rows or more); the constructor sets
            // the same value from lastCount.
            listAdapter.setLoadMoreEnabled(tabCounts.get(position) >= 20);
            view.setAdapter(listAdapter);
            // Kept so release can unregister every adapter's listeners.
            listAdapters.add(listAdapter);
            return view;
        }

        @Override
        public void onPageHidden(int position) {
        }

        @Override
        public void release() {
            super.release();
            for (BannerThemeNewListAdapter listAdapter : listAdapters) {
                listAdapter.unregisterListeners();
            }
        }
    }

    public class BannerThemeNewListAdapter extends FeatureListAdapter2 {


        /**
         * Shadows the activity's TAB_ID field; requests from this adapter always use its own tab.
         */
        private int tabId;
        /**
         * loadedCount is a running total, and lastCount snapshots it in getItemCount so
         * hasMoreItems measures only the rows added since then.
         */
        private int loadedCount;
        private boolean reloadFlag = false;
        private int lastCount;
        private List<AppInfo> pendingItems;

        public boolean isSpecialLayout() {
            return false;
        }

        @Override
        protected boolean hasBanners() {
            return true;
        }

        /**
         * Adds count to the running total that hasMoreItems compares against lastCount.
         */
        public void addLoaded(int count) {
            loadedCount += count;
        }

        @Override
        protected CharSequence getItemTitle(int position, AppInfo info) {
            return AppManager.formatAppTitle(getActivity(), info.getAppId(), info.getVersionCode(), info.getPackageName(), info.getSignMd5());
        }
        
        @Override
        protected CharSequence getItemExtra(int position, AppInfo info) {
            return info.getDownloadCount() + getActivity().getResString(R.string.downloadnums);
        }

        public BannerThemeNewListAdapter(MarketBaseActivity activity,
                                        List<? extends AppInfo> datas, ListView listView, String cachePath, int tabId,
                                        TabPage pageView, int loadedCount) {
            // Passes no page-item list and the activity's current dataLoader.
            super(activity, datas, null, listView, pageView, dataLoader);
            this.tabId = tabId;
            this.loadedCount = loadedCount;
            this.lastCount = this.loadedCount;
            // The first page's rows join as later pages do (onItemAdded), so pendingItems holds them.
            onItemsLoaded(new ArrayList<AppInfo>(getDataList()));
            boolean hasMore = this.lastCount >= 20;
            setLoadMoreEnabled(hasMore);
        }

        /**
         * pendingItems is emptied before super runs, so rows added again during the reload are
         * collected once and not on top of old entries.
         */
        @Override
        protected void onItemsLoaded(List<? extends AppInfo> oldItems) {
            if(pendingItems == null) {
                pendingItems = new ArrayList<AppInfo>();
            }else {
                pendingItems.clear();
            }
            super.onItemsLoaded(oldItems);
        }

        @Override
        protected int getItemCount() {
            // Moves the snapshot up to the current total; for example loadedCount 20 sets
            // lastCount 20.
            lastCount = loadedCount;
            return lastCount;
        }

        @Override
        protected boolean hasMoreItems(int currentCount,int requestedCount) {
            // Continuing the example, a next page that adds 20 gives 40 − 20 = 20 ≥ 20, so more
            // exist; a page adding 7 gives 7 < 20, so loading stops.
            int newCount = loadedCount - lastCount;
            return newCount >= requestedCount;
        }

        @Override
        protected BaseRequest createRequest(List<AppInfo> items,
                                            List<AppListItem> tmp, int startRow, int pageSize) {
            BannerThemeNewRequest request = new BannerThemeNewRequest(getActivity());
            request.setParams(startRow, pageSize, channelId, tabId, 2);
            // The adapter itself is passed as the third output where loadData passes a count
            // builder.
            request.setOutput(items, null, this);
            request.setSubjectType(subjectType);
            if (reloadFlag) {
                // After a refresh the next request path gets the ",57016326" suffix once; the flag
                // is then cleared.
                request.setPath(Analytics.getPath() + ",57016326");
                reloadFlag = false;
            } else {
                request.setPath(Analytics.getPath());
            }
            return request;
        }


        @Override
        public boolean isSameApp(AppInfo item1, AppInfo item2) {
            // Type-2 entries never match anything; other rows match on equal package names.
            if(item1!=null&&((NewBannerThemeInfo)item1).getItemType()!=2
                    &&item2!=null&&((NewBannerThemeInfo)item2).getItemType()!=2){
                return item1.getPackageName().equals(item2.getPackageName());
            }
            return false;
        }

        @Override
        protected boolean onItemAdded(AppInfo item) {
            if(pendingItems == null) {
                pendingItems = new ArrayList<AppInfo>();
            }
            NewBannerThemeInfo info=(NewBannerThemeInfo)item;
            // Only type-1 rows are collected, and contains skips rows already present by equals.
            if(info.getItemType() == 1
                    && !pendingItems.contains(info)){
                pendingItems.add(info);
            }
            return super.onItemAdded(item);
        }
        /**
         * A field, but reset at the start of every findItem that has a valid position.
         */
        int specialCount = 0;
        @Override
        public Object findItem(int position) {
            List<AppInfo> items = getItems();
            if(items!=null&&items.size()>position)
            {
                specialCount = 0;
                NewBannerThemeInfo info ;
                for(int i = 0; i < items.size(); i++) {
                    info = (NewBannerThemeInfo)items.get(i);
                    if(info.getItemType()==2) {
                        if (position == info.getItemInfo().getPosition()) {
                            return info.getItemInfo();
                        } else if (position > info.getItemInfo().getPosition()) {
                            if (position != specialCount) {
                                specialCount++;
                            }
                        }
                    }
                }

                if(position - specialCount >= 0 && position - specialCount < pendingItems.size() ||
                        position >= items.size()){
                    return pendingItems.get(position - specialCount);
                }else
                {
                    return ((NewBannerThemeInfo)items.get(position)).getItemInfo();
                }
            }
            return null;
        }

        @Override
        protected BindableView createAppViewHolderSimple(int position, BindableView convertView) {
            Object item = getItem(position);
            AppCardBase appCard = null;
            // Type-2 entries resolve to non-AppInfo items, so no app card is built for them.
            if(!(item instanceof AppInfo)) {
                return null;
            } else {
                AppInfo info = (AppInfo) item;
                // A recycled card is only given the new info; a new card gets the badge variant
                // for special layouts, and source type 33 adds the pendingIds argument.
                if (convertView instanceof AppCardBase) {
                    appCard = (AppCardBase) convertView;
                    appCard.setAppInfo(info);
                } else {
                    if (isSpecialLayout()) {
                        if(sourceType == 33)
                            appCard = new AppCardWithBadge(getActivity(), this, info,33,pendingIds);
                        else
                            appCard = new AppCardWithBadge(getActivity(), this, info);
                    } else {
                        if(sourceType == 33)
                            appCard = new AppCardBase(getActivity(), this, info,33,pendingIds);
                        else
                            appCard = new AppCardBase(getActivity(), this, info);
                    }
                    appCard.setItemListener(this);
                    onBindAppRow(position, appCard, info);
                }
                appCard.setPosition(position);
                Drawable itemBg = appCard.getRootView().getBackground();
                // Identity check against the adapter's itemBackground field; on a mismatch the
                // field takes the card's current background and the card gets a freshly wrapped
                // bg_list_item drawable.
                if (itemBg != itemBackground) {
                    itemBackground = itemBg;
                    appCard.setBackground(ImageUtils
                            .wrapDrawable(getActivity().getColorDrawable(R.drawable.bg_list_item)));
                }
                if(isSpecialLayout()){
                    if(appCard instanceof AppCardWithBadge)
                        ((AppCardWithBadge)appCard).setBadgeText(""+(pendingItems.indexOf(info)+1));

                }
                bindAppRow(position, appCard, info);
            }

            return appCard;
        }

        @Override
        public void onSubscribeChanged(TaskPushInfo.SubscribeStatus newStatus) {
            if (newStatus == null) {
                return;
            }
            // super only runs when the items field is set; the settings save and the scan below
            // run either way.
            if (items != null) {
                super.onSubscribeChanged(newStatus);
            }
            AppSettings mAppSettings = AppSettings.getInstance(getActivity());
            mAppSettings.saveSubscribe(newStatus);
            // Walks every position through findItem and stops at the first SubjectItem, or
            // SubscribeInfo inside a SubscribeGroup, whose id matches; that entry becomes status 2
            // with the done text and the new name, and only that one refresh happens.
            for (int i = 0; i<getItems().size();i++){
                Object item=findItem(i);
                if (item instanceof SubjectItem){
                    SubjectItem subjectItem = (SubjectItem) item;
                    if (newStatus.getId()==subjectItem.getSubjectId()){
                        subjectItem.setStatus(2);
                        subjectItem.setButtonText(getActivity().getResString(R.string.subscribe_done));
                        subjectItem.setSubtitle(newStatus.getName());
                        getActivity().refreshAdapter(this);
                        return;
                    }
                  }else if (item instanceof SubscribeGroup){
                    SubscribeGroup group = (SubscribeGroup) item;
                    if (group.getSubscribes()!=null){
                        for (SubscribeInfo info : group.getSubscribes()){
                            if (newStatus.getId() == info.getId()){
                                info.setStatus(2);
                                info.setButtonText(getActivity().getResString(R.string.subscribe_done));
                                info.setSubtitle(newStatus.getName());
                                getActivity().refreshAdapter(this);
                                return;
                            }
                        }
                    }
            }
        }
        }



        @Override
        public int getSubItemType(int position,int mCount) {
            // The position is first shifted back by mCount before lookup.
            Object item = findItem(position - mCount);
            int type;
            if (item instanceof NewBannerThemeInfo) {
                NewBannerThemeInfo app = (NewBannerThemeInfo) item;
                // Type-2 entries take the view type of the item they carry; other rows use style 3
                // or 4 as their type, and any other style uses the default type.
                if(app.getItemType()==2) {
                    type = getViewTypeOf(app.getItemInfo());
                }else {
                    switch (app.getStyle()) {
                        case 3:
                            type = 3;
                            break;
                        case 4:
                            type = 4;
                            break;
                        default:
                            type = getViewTypeOf((AppListItem) null);
                            break;
                    }
                }
            } else if(item instanceof AppListItem){
                type = getViewTypeOf((AppListItem)item);
            }else {
                type = getViewTypeOf((AppListItem)null);
            }
            return type;
        }

        @Override
        protected void onRefresh() {
            reloadFlag = true;
            super.onRefresh();
        }

        @Override
        public int getRowCount(int position, int viewType) {
            // View types 0–4 map to the 57016327–57016331 ids; any other type falls back to super.
            switch (viewType) {
                case 0:
                    return 57016327;
                case 1:
                    return 57016328;
                case 2:
                    return 57016329;
                case 3:
                    return 57016330;
                case 4:
                    return 57016331;
            }
            return super.getRowCount(position, viewType);
        }

        @Override
        public int getAppClickStatId() {
            return 57016322;
        }

        @Override
        protected int getTypeCount(int viewType) {
            // Only view types 0, 5, 8 and 2 have ids; every other type returns 0.
            switch (viewType) {
                case 0:
                    return 57016323;
                case 5:
                    return 57016324;
                case 8:
                    return 57016325;
                case 2 :
                    return 57016332;
            }
            return 0;
        }
    }

}
