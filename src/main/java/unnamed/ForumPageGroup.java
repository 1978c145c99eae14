/*
 * Shows a forum as a row of channel pages built from the forum's topics, each page a sticky list
 * wrapped in a pull-to-refresh layout and filled by ForumListRequest. Loaded data, list views and
 * adapters are kept in three SparseArrays keyed by page index, which every step shares.
 * loadPageData fetches the first 20 items into a fresh ForumPageData, and createPageView then
 * builds that page's adapter from it. A pull refresh reloads off the UI thread and pushes the new
 * items into the adapter on the UI thread. Scrolling further pages goes through the adapter's
 * loadPage.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.priravan.market.ui.widget.MarketViewPager;
import com.priravan.market.ui.zhiyoo.ForumDetailsActivity;
import com.priravan.market.ui.zhiyoo.VoteRefreshActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

public class ForumPageGroup extends BaseChannelPanel implements
        BaseChannelPanel.DataSource, VoteRefreshActivity.VoteAdapterProvider {
    private MarketBaseActivity activity;
    private ForumPageAdapter adapter;
    /**
     * List view, loaded data and adapter for each page, all keyed by the same page index.
     */
    private SparseArray<MarketListView> listViews;
    private SparseArray<ForumPageData> pageData;
    private SparseArray<ForumPageAdapter> adapters;
    /**
     * Supplies the forum id sent with every request, plus the title and the topics that become
     * channels.
     */
    private ForumTopicInfo forumInfo;
    /**
     * URL of the latest first-page request, meaning one with startIndex 0.
     */
    private String requestUrl;
    private ViewGroup parentView;
    /**
     * Sent unchanged as the sort argument of every request.
     */
    private int sortType = 1;
    private int startIndex = 0;

    /**
     * Registers this panel as its own data source and initializes the panel, then creates the
     * three page maps.
     */
    public ForumPageGroup(MarketBaseActivity activity, ForumTopicInfo info, boolean channelFixed) {
        super(activity, channelFixed);
        this.activity = activity;
        forumInfo = info;
        setDataSource(this);
        initPanel();
        listViews = new SparseArray<MarketListView>();
        pageData = new SparseArray<ForumPageData>();
        adapters = new SparseArray<ForumPageAdapter>();
    }

    public ForumPageGroup(MarketBaseActivity activity, ForumTopicInfo info) {
        this(activity, info, false);
    }

    /**
     * getParentViewGroup returns null in this class, so parentView stays null unless a subclass
     * overrides it, and createPageView then uses this panel for touch interception.
     */
    @Override
    protected void setupLayout() {
        // 外部传入的父容器用于拦截列表的触摸事件
        parentView = getParentViewGroup();
        super.setupLayout();
    }

    @Override
    public long getRootUiNode() {
        return 0L;
    }

    /**
     * Reads the page data without a null check, so loadPageData must already have run for this
     * index. Returns true only when the item list is non-null and non-empty.
     */
    @Override
    public boolean hasData(int index) {
        ForumPageData pd = pageData.get(index);
        return pd.getItems() != null && pd.getItems().size() > 0;
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    @Override
    public long getGroupId(int i) {
        return 0L;
    }

    @Override
    protected int getPanelUiNode() {
        return 0;
    }

    /**
     * When hosted by ForumDetailsActivity, its header is refreshed before the base refresh.
     */
    @Override
    protected void onForumRefresh() {
        if (activity instanceof ForumDetailsActivity) {
            ((ForumDetailsActivity) activity).refreshHeader();
        }
        super.onForumRefresh();
    }

    /**
     * Always replaces the page's data with a new object, so later reads by createPageView or
     * refreshAdapter see this load. A null view, as sent by pull refresh, turns the lock-screen
     * flag off. The refresh time is stored only on STATUS_OK. Only network errors return false, so
     * other failures still count as handled.
     */
    @Override
    public boolean loadPageData(int index, View view) {
        ForumPageData pd = new ForumPageData();
        pageData.put(index, pd);
        int result = requestPage(0, forumInfo.getId(), getCurrentColumnId(), pd, index, view != null);
        onPageLoaded(index, result);
        if (result == BaseRequest.STATUS_OK) {
            logPageView(index);
        }
        return !BaseRequest.isNetworkError(result);
    }

    /**
     * Builds and runs one list request whose items are written into pd, and returns the status
     * code from execute. Both callers pass the forum id as type. startIndex 0 marks a first-page
     * load: only that case attaches the analytics path, records the URL and installs a callback
     * for the page index. Paging requests deliver their result only through pd.
     */
    private int requestPage(int startIndex, int type, int columnId, ForumPageData pd, int index, boolean showLockScreen) {
        ForumListRequest request = new ForumListRequest(getContext());
        if (startIndex == 0) { //仅在刷新数据通知服务端 在快速滑动时候不再通知
            request.setPath(Analytics.getPath());
        }
        // Page size is fixed at 20, and the other literal arguments are the same for every
        // request.
        request.setParams(
                startIndex,
                20,
                type,
                columnId,
                sortType,
                0,
                showLockScreen,
                1);

        if (startIndex == 0) {
            requestUrl = request.getUrl();
            request.setCallback(new ResultCallback(index));
        }
        request.setResultData(pd);
        return request.execute();
    }

    /**
     * Binds a first-page result to the page index captured when the request was made. The adapter
     * update is posted to the UI thread. It is skipped unless the status is OK, params is non-null
     * and an adapter already exists for that page. params[0] is read as ForumPageData.
     */
    class ResultCallback implements BaseRequest.LoaderCallback {
        private int pageIndex;

        public ResultCallback(int index) {
            pageIndex = index;
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onResult(final int response, final Object... params) {
            post(new Runnable() {
                public void run() {
                    ForumPageAdapter adapter = adapters.get(pageIndex);
                    if (response == BaseRequest.STATUS_OK
                            && adapter != null && params != null) {
                        List<AppRankInfo> ad = ((ForumPageData) params[0])
                                .getItems();
                        adapter.updateItems(ad);
                    }
                }
            });
        }
    }

    /**
     * Falls back to the base title when the loaded title is empty. The page data must exist for
     * this position.
     */
    @Override
    protected String getPageTitle(int position) {
        ForumPageData pageData = ForumPageGroup.this.pageData
                .get(position);
        return TextUtils.isEmpty(pageData.getTitle()) ? super.getPageTitle(position) : pageData.getTitle();
    }

    /**
     * Returns null when there is no activity. Otherwise returns the pull-to-refresh wrapper, or
     * the bare list when pullRefreshDisabled is set.
     */
    @Override
    public View createPageView(final int index) {

        if (getActivity() == null)
            return null;
        StickyScrollChild listView = new StickyScrollChild(getActivity());
        listView.setId(R.id.id_stickynavlayout_contentview);
        if (parentView == null) {
            listView.setTouchInterceptionViewGroup(this);

        } else {
            listView.setTouchInterceptionViewGroup(parentView);
        }
        listViews.put(index, listView);
        listView.setCacheColorHint(0);
        listView.setVerticalScrollBarEnabled(false);
        PullRefreshLayout pulltorefreshview = null;
        if (!pullRefreshDisabled) {
            pulltorefreshview = new PullRefreshLayout(getActivity(), listView);
            pulltorefreshview.setId(R.id.id_pulltorefreshview_wrapper);
            pulltorefreshview.setBackgroundColor(Color.WHITE);
            pulltorefreshview.setTipTexts(
                    R.string.update_refresh_state_tip_pull,
                    R.string.update_refresh_state_tip_release,
                    R.string.update_refresh_state_tip_refreshing);
            pulltorefreshview
                    .setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

                        @Override
                        public void onRefresh(final PullRefreshLayout arg0) {
                            // The reload runs off the UI thread. If it took under 1800 ms, the
                            // thread sleeps until 2200 ms have passed since start: a 500 ms load
                            // sleeps 1700 ms, a 1799 ms load sleeps 401 ms, and a load of 1800 ms
                            // or more does not wait.
                            TaskExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    long start = System.currentTimeMillis();
                                    loadPageData(index, null);
                                    long duration = System.currentTimeMillis()
                                            - start;
                                    // 加载过快时等待 让刷新动画保持一段时间
                                    if (duration < 1800) {
                                        try {
                                            Thread.sleep(2200 - duration);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // UI work happens only while the activity is alive. Refresh
                                    // completion is posted on this view, and the adapter update
                                    // goes through the activity's runOnUi.
                                    if (getActivity() != null
                                            && !getActivity().isFinishing()) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                arg0.onRefreshComplete();
                                            }
                                        });
                                        getActivity().runOnUi(
                                                new Runnable() {

                                                    @Override
                                                    public void run() {

                                                        refreshAdapter(index);
                                                    }
                                                });
                                    }
                                }
                            });
                        }
                    });

            pulltorefreshview
                    .setOnPullEventListener(new PullEventListener(index));
        }

        // Uses the items stored by loadPageData for this index. The adapter field is overwritten
        // by every page created, so each page's own adapter is the one kept in adapters.
        List<AppRankInfo> list = pageData.get(index).getItems();
        adapter = new ForumPageAdapter(getActivity(), list, listView);
        adapter.setPagingEnabled(true);
        adapter.setHighlightColor(0xff9001);
        adapter.prepare();
        adapters.put(index, adapter);
        adapter.setLoadMoreEnabled(true);
        ((MarketListView) listView).setAdapter(adapter);
        ((MarketListView) listView).setBackgroundColor(Color.WHITE);

        //返回顶部按钮
        ImageView leftButton = new ImageView(activity);
        ViewGroup.MarginLayoutParams btnLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) btnLP).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) btnLP).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnLP.bottomMargin = activity.dip2px(15.0F);
        btnLP.rightMargin = activity.dip2px(15.0F);
        leftButton.setBackgroundResource(R.drawable.btn_list_up);
        if (pulltorefreshview != null) {
            pulltorefreshview.addView(leftButton, btnLP);
        }
        leftButton.setVisibility(View.GONE);
        final View temp = listView;
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MarketListView) temp).setSelection(0);
            }
        });

        return pulltorefreshview == null ? listView : pulltorefreshview;
    }

    /**
     * Keeps the page index; the pull events themselves are ignored.
     */
    class PullEventListener implements PullRefreshLayout.OnPullEventListener {
        private int pageIndex;

        public PullEventListener(int index) {
            pageIndex = index;
        }


        @Override
        public void onPullEvent(PullRefreshLayout refreshView, int state) {
        }
    }

    /**
     * Pushes reloaded items into the page's adapter only when the adapter exists and the data is
     * non-empty, so an empty or failed reload leaves the current list shown.
     */
    private void refreshAdapter(int index) {
        ForumPageAdapter adapter = adapters.get(index);
        ForumPageData pd = pageData.get(index);
        if (adapter != null && pd != null && pd.getItems() != null
                && pd.getItems().size() > 0) {
            List<AppRankInfo> apps = pd.getItems();
            adapter.updateItems(apps);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * List adapter for one forum page. It shows no status label and fetches further pages through
     * requestPage.
     */
    class ForumPageAdapter extends FeatureListAdapter {

        public ForumPageAdapter(MarketBaseActivity context,
                                List<? extends AppRankInfo> apps,ListView listView) {
            super(context, apps, listView);
        }

        @Override
        protected CharSequence getStatusLabel(int position, AppInfo data) {
            return null;
        }

        /**
         * Wraps the adapter's rankApps list in a new ForumPageData so the request result is set on
         * it. Page index -1 means that even a startIndex of 0 installs a callback that finds no
         * adapter and does nothing.
         */
        @Override
        protected int loadPage(List<AppRankInfo> rankApps,
                                  List<AppListItem> data, int startIndex, int endIndex) {

            ForumPageData pd = new ForumPageData();
            pd.setItems(rankApps);
            return requestPage(startIndex, forumInfo.getId(),
                    getCurrentColumnId(), pd, -1, false);
        }

        @Override
        protected BaseRequest loadMore(final List<AppRankInfo> oldData,
                                                   final List<AppListItem> listItem, final int startIndex, final int endIndex) {
            return null;
        }

        /**
         * Every item is returned through getRankItem, which casts the base item to AppRankInfo.
         */
        @Override
        public Object getItem(int index) {
            return getRankItem(index);
        }

        public AppRankInfo getRankItem(int position) {
            return (AppRankInfo) super.getItem(position);
        }

    }

    @Override
    protected void onPageRecycled(int position) {
    }

    /**
     * Returns null here, so page lists intercept touches through this panel.
     */
    public ViewGroup getParentViewGroup() {
        return null;
    }

    @Override
    public void onPageRefresh(int pageIndex) {
    }

    @Override
    public void onPageSelectedChanged(int selectedPageIndex, boolean isPageSelected) {

    }

    @Override
    public void onPageStart() {

    }

    @Override
    public void onPageStop() {

    }

    /**
     * Logs an analytics event, then opens ForumDetailsActivity with the forum id as a string and
     * the forum title.
     */
    @Override
    protected void openForumDetails() {
        Analytics.onEvent(17891355L);
        Intent i = new Intent();
        i.setClass(context, ForumDetailsActivity.class);
        i.putExtra("FORUM_ID", "" + forumInfo.getId());
        i.putExtra("FORUM_TITLE", forumInfo.getTitle());
        context.startActivity(i);
    }

    @Override
    public void onPageSelect(int selectedPageIndex) {

    }

    /**
     * Turns each forum topic into an editable channel in list order, so the third topic gets order
     * 2. No topics gives an empty list.
     */
    @Override
    public List<ChannelItem> getChannelItemList() {
        List<ChannelItem> retList = new ArrayList<ChannelItem>();
        List<ForumTopic> defChannelItems = forumInfo.getTopics();
        for (int i = 0; i < defChannelItems.size(); i++) {
            ForumTopic channel = defChannelItems.get(i);
            ChannelItem item = new ChannelItem();
            item.setEditable(true);
            item.setKey(channel.getKey());
            item.setId(channel.getId());
            item.setName(channel.getName());
            item.setOrder(i);
            retList.add(item);
        }
        return retList;
    }

    @Override
    public void onChannelsUpdated(List<ChannelItem> channelItems) {

    }

    @Override
    protected int getTopHintText() {
        return R.string.column_hint_forum;
    }

    @Override
    protected int getTopChangeHintText() {
        return -1;
    }

    /**
     * Stores the current time as the last refresh time under a key per page, such as
     * "ForumPageGroup_2" for page 2.
     */
    private void logPageView(int pageIndex) {
        AppSettings.getInstance(getActivity()).setLastRefreshTime(
                System.currentTimeMillis(),
                "ForumPageGroup_" + pageIndex);
    }

    /**
     * Inflates the no-content layout and hides the home button with INVISIBLE, which keeps its
     * space. The drawable is cast to BitmapDrawable and sized as bitmap size times density divided
     * by 1.5: a 90 px bitmap at density 3.0 becomes 180 px.
     */
    @Override
    public View createEmptyView(int path) {
        View empty_content_view = getActivity().inflate(
                R.layout.no_content_layout);
        empty_content_view.findViewById(R.id.btn_no_content_goto_home)
                .setVisibility(View.INVISIBLE);
        Drawable d = ThemeManager.getInstance(context).getNoContentImgDrawable(
                1048576, true);
        ImageView ivIcon = (ImageView) empty_content_view
                .findViewById(R.id.img_icon);
        if (d != null) {
            ViewGroup.LayoutParams layoutParams = ivIcon.getLayoutParams();
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            if (b != null) {
                float densityScale = context.getResources().getDisplayMetrics().density;
                layoutParams.height = (int) (b.getHeight() * densityScale / 1.5F);
                layoutParams.width = (int) (b.getWidth() * densityScale / 1.5F);
                ivIcon.setLayoutParams(layoutParams);
            }
            ivIcon.setImageDrawable(d);
        }
        return empty_content_view;
    }

    /**
     * The container loses the tab_bar_height dimension only while the top bar is visible. The body
     * gets an exact height of measured height minus tab bar height plus header height. With 1600,
     * 120 and 300 that is 1780, taller than the space left by the header's height.
     */
    @Override
    protected void measureBody(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup panel = getContainer();
        if (panel != null && panel.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = panel.getLayoutParams();
            int bottomBarHeight = getResources().getDimensionPixelSize(
                    R.dimen.tab_bar_height);
            params.height = getMeasuredHeight()
                    - (getTopBar().getVisibility() == View.VISIBLE ? bottomBarHeight
                    : 0);
        }

        View body = findViewById(R.id.bodyLayout);
        body.measure(
                MeasureSpec.makeMeasureSpec(body.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        getMeasuredHeight()
                                - getTabBar().getMeasuredHeight()
                                + getActivity().getDimensionPixelSize(
                                R.dimen.forum_detail_header_height),
                        MeasureSpec.EXACTLY));
    }

    /**
     * Resets the top view height to the forum header height after every size change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setTopViewHeight(getActivity().getDimensionPixelSize(R.dimen.forum_detail_header_height));
    }

    /**
     * Only the selected page's adapter is notified, and only if that page has been created.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (adapters.get(getSelection()) != null)
            adapters.get(getSelection()).notifyDataSetChanged();
    }

    @Override
    public void onSelectionRefresh() {
        super.onSelectionRefresh();
        if (adapters.get(getSelection()) != null)
            adapters.get(getSelection()).refreshItems();
    }

    /**
     * Unselected channels come first, followed by the selected ones.
     */
    @Override
    protected List<ChannelItem> getColumnList() {
        List<ChannelItem> list = new ArrayList<ChannelItem>();
        list.addAll(super.getUnSelectedList());
        list.addAll(super.getSelectedList());
        return list;
    }

    public MarketViewPager getMarketViewPager() {
        return viewPager;
    }

    /**
     * Returns the adapter of the selected page, mapped through getPageIndex, or null if that page
     * has not been created.
     */
    @Override
    public HolderProvider getVoteAdapter() {
        return adapters.get(getPageIndex(getSelection()));
    }

}
