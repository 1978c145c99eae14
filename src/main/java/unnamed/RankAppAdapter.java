/*
 * Shows a ranked app list. When the account's display mode is 1, position 0 is a horizontal row
 * holding the first few apps, and the rest of the list is shifted so those apps are not shown
 * twice. The row layouts and their item views live in two SparseArrays keyed by rank type; the
 * caller passes them in and they outlive this adapter. Pages load through buildRankRequest, which
 * adds a rank-specific path suffix only on the first load after a refresh. Rank numbers come from
 * an app's index in the data list, and statistics ids are picked by category, rank type and
 * position.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

public class RankAppAdapter extends FeatureListAdapter2 {

    /**
     * Cached row item views per rank type. rebuildAlsoDownloadRow reuses entries by slot and
     * appends new ones, and onRecycle recycles those of the current rank type.
     */
    private SparseArray<ArrayList<AlsoDownloadItem>> rowCache = null;
    /**
     * Row container per rank type. Each rebuild replaces the entry with a new LinearLayout, which
     * getItemView returns for position 0.
     */
    private SparseArray<LinearLayout> rowLayouts = null;
    /**
     * Its source id sets the display mode and is sent as a request parameter.
     */
    private CategoryProvider pageSource;
    /**
     * Key into both caches and selector for path suffixes and statistics ids; the switches cover
     * values 0 to 3.
     */
    protected int rankType;
    /**
     * Set by onRefreshRequested and cleared by the next buildRankRequest, so only one request
     * after a refresh gets the rank-specific path.
     */
    protected boolean reloadRequested = false;
    /**
     * 为1时在列表顶部显示横排推荐
     */
    private int displayMode = 1;
    /**
     * 横排推荐中显示的应用个数
     */
    private int previewCount = 3;

    @Override
    protected BaseRequest createRequest(List items, List featureItems,
                                        int position, int pageSize) {
        // The unchecked lists are passed through as the rank request's output targets.
        return buildRankRequest(items,  featureItems, position, pageSize);
    }

    public RankAppAdapter(MarketBaseActivity context,
                          List<? extends AppInfo> items,
                          List<AppListItem> featureItems,
                          ListView listView,
                          CategoryProvider source,
                          SparseArray<ArrayList<AlsoDownloadItem>> rowCache,
                          SparseArray<LinearLayout> rowLayouts,
                          int rankType,
                          BaseRequest request) {
        super(context, items, featureItems, listView, null, request);
        pageSource = source;
        this.rankType = rankType;
        this.rowCache = rowCache;
        this.rowLayouts = rowLayouts;
        // Must run before the mode test below: it replaces the field's initial 1 with the account
        // setting. It reads pageSource, which is why pageSource is assigned first.
        hasFirstItemBanner();
        if(displayMode == 1){
            // Clamped at each use so that getItemCount and the item offset never skip more apps
            // than are loaded. With 2 apps, the clamped count is 2 and the count is 2 + 1 - 2 = 1,
            // which is only the row.
            rebuildAlsoDownloadRow(rankType);
        }else{
            // For any mode but 1 no row is built. Zeroing previewCount makes shownPreviewCount 0,
            // so the offset hides no loaded app.
            previewCount = 0;
        }
        Logger.error("data item count " + getDataList().size());
    }

    @Override
    public void onItemRangeChanged(int position) {
        super.onItemRangeChanged(position);
    }

    public void hasFirstItemBanner() {
        // Reads the account's rank display mode for pageSource's id into displayMode; pageSource
        // must be non-null.
        AccountManager accountInst = AccountManager.getInstance(getActivity());
        displayMode = accountInst.getRankDisplayMode(pageSource.getSourceId());
    }

    public void setPageSource(CategoryProvider source) {
        // displayMode is not re-read here; it still reflects the previous source until
        // hasFirstItemBanner runs.
        pageSource = source;
    }

    private int shownPreviewCount() {
        // With previewCount 3 and 10 loaded apps this yields 3, so getItemCount is 10 + 1 - 3 = 8
        // and position 1 maps to data index 3.
        return Math.min(previewCount, getDataList().size());
    }

    public int getRankCategory(){
        // Fixed at 1 here, so buildRankRequest, getAppClickStatId and getTypeCount take their
        // category-1 branches.
        return 1;
    }

    @Override
    protected void onRefreshRequested() {
        // Set before the parent handles the refresh, so the next request built here gets the
        // rank-specific path once.
        reloadRequested = true;
        super.onRefreshRequested();
    }

    /** The title of a ranked row: the app's name (its size is the detail line). */
    @Override
    protected CharSequence getItemTitle(int position, AppInfo item) {
        return item.getAppName();
    }

    @Override
    protected CharSequence getItemDetail(int position, AppInfo item) {
        // AppManager builds the size text from the size together with the app's id, package and
        // version code.
        return AppManager.getSizeText(getActivity(), item.getSize(),
                item.getId(), item.getPackageName(), item.getVersionCode());
    }


    @Override
    protected CharSequence getItemExtra(int position, AppInfo item) {
        // Download count text followed by the localized downloads label.
        return item.getDownloadCountText() + getActivity().getResString(R.string.downloadnums);
    }

    /**
     * 数据变化后重新生成横排推荐
     */
    @Override
    public void notifyDataSetChanged() {
        // super runs first, so the row is rebuilt from the updated data list.
        super.notifyDataSetChanged();
        if(displayMode == 1){
            rebuildAlsoDownloadRow(rankType);
        }
    }

    /**
     * displayMode为0时直接调用父类方法
     * 否则第0项为横排推荐的数据列表，其余项跳过已在横排中显示的应用
     */
    @Override
    public Object getItem(int position) {
        // Example in mode 1 with 3 apps previewed: position 0 returns the whole list for the row,
        // position 1 returns data index 3, and position 2 returns index 4.
        return displayMode == 0 ? super.getItem(position) : position == 0 ? getDataList() : super.getItem(position - 1 + shownPreviewCount());
    }

    /**
     * displayMode不为0时，横排推荐占一项，并减去已在横排中显示的应用数
     */
    @Override
    public int getItemCount() {
        // Example: 20 loaded apps give 20 + 1 - 3 = 18 positions, the row plus data indices 3 to
        // 19.
        return displayMode == 0 ? super.getItemCount() : super.getItemCount() + 1 - shownPreviewCount();
    }

    /**
     * 多出横排推荐这一种类型
     */
    @Override
    public int getExtraViewTypeCount() {
        // The extra type is the horizontal row, matched by the 43 that getDataViewType returns for
        // position 0.
        return super.getExtraViewTypeCount() + 1;
    }

    /**
     * displayMode不为0时，第0项为横排推荐类型，其余项按偏移后的位置取父类类型
     */
    @Override
    public int getDataViewType(int position) {
        // Uses the same offset as getItem, so a position's view type always matches the item it
        // holds.
        return displayMode == 0 ? super.getDataViewType(position) : position == 0 ? 43 : super.getDataViewType(position - 1 + shownPreviewCount());
    }

    /**
     * The path starts from the current analytics path. Only on the first call after a refresh does
     * it get a suffix chosen by category and rank type; a rank type outside 0 to 3 then leaves the
     * path unset. Position, page size and source id become parameters, and results go into items
     * and specialFeatureItems.
     */
    protected AppInfoRequest buildRankRequest(List<AppInfo> items, List<AppListItem> specialFeatureItems, int position, int pageSize){
        RequestBuilder rb = new RequestBuilder(getActivity());

        if (reloadRequested) {
            switch (getRankCategory()) {
                case 1:
                    switch (this.rankType) {
                        case 0:
                            rb.setPath(Analytics.getPath() + ",42270725");
                            break;
                        case 1:
                            rb.setPath(Analytics.getPath() + ",42336261");
                            break;
                        case 2:
                            rb.setPath(Analytics.getPath() + ",42401797");
                            break;
                        case 3:
                            rb.setPath(Analytics.getPath() + ",42467333");
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (this.rankType) {
                        case 0:
                            rb.setPath(Analytics.getPath() + ",5050373");
                            break;
                        case 1:
                            rb.setPath(Analytics.getPath() + ",5054469");
                            break;
                        case 2:
                            rb.setPath(Analytics.getPath() + ",5058565");
                            break;
                        case 3:
                            rb.setPath(Analytics.getPath() + ",5062661");
                            break;
                        default:
                            break;
                    }
                case 2:
                    switch (this.rankType) {
                        case 0:
                            rb.setPath(Analytics.getPath() + ",5115909");
                            break;
                        case 1:
                            rb.setPath(Analytics.getPath() + ",5120005");
                            break;
                        case 2:
                            rb.setPath(Analytics.getPath() + ",5124101");
                            break;
                        case 3:
                            rb.setPath(Analytics.getPath() + ",5128197");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Cleared here so later page loads use the plain path.
            reloadRequested = false;
        } else {
            rb.setPath(Analytics.getPath());
        }

        Logger.error("Game app rank load more-->>startPosition=" + position + ",requestSize=" + pageSize);
        // The cast expects the chain to return an AppInfoRequest; any other type throws
        // ClassCastException.
        AppInfoRequest ir = (AppInfoRequest) rb.setParams(position, pageSize, pageSource.getSourceId())
                .setOutput(items,  specialFeatureItems);
        return ir;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // In mode 1, position 0 ignores convertView and returns this rank type's shared row
        // layout. The layout is resized to the list's measured width and its padding cleared on
        // each call.
        if(displayMode == 1 && position == 0){
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    getListView().getMeasuredWidth(), AbsListView.LayoutParams.WRAP_CONTENT);
            rowLayouts.get(rankType).setLayoutParams(lp);
            rowLayouts.get(rankType).setPadding(0, 0, 0, 0);
            v = rowLayouts.get(rankType);
        }else{
            return super.getItemView(position, convertView, parent);
        }
        return v;
    }


    /**
     * Returns null when the position holds no AppInfo, as at position 0 in mode 1, where getItem
     * returns the data list. A recycled RankAppItem is rebound; otherwise a new one is made with
     * this adapter as its item listener.
     */
    @Override
    protected BindableView createAppViewHolderSimple(int position,
                                                     BindableView view) {
        Object item = getItem(position);
        if (!(item instanceof AppInfo)) {
            return null;
        }
        AppInfo app = (AppInfo) item;
        RankAppItem ch = null;
        if(view instanceof RankAppItem){
            ch = (RankAppItem) view;
            ch.bindApp(app);
        }else{
            ch = new RankAppItem(getActivity(), this, app);
            ch.setItemListener((ClickableItem.ItemListener) this);
        }
        ch.setPosition(position);
        // The rank comes from the app's index in the full data list, not from the list position,
        // so the row's offset does not shift rank numbers.
        int index = getDataList().indexOf(app);
        bindRankRow(index, ch, app, displayMode);
        return ch;
    }

    /**
     * 绑定排行列表项的标题、积分、名次和描述
     */
    @SuppressLint("ResourceAsColor")
    private void bindRankRow(int index, RankAppItem ch, AppInfo item, int displayMod) {

        ch.setTitle(getItemTitle(index, item));

        // Defaults to the item's subtitle in the content colour; the points branch below replaces
        // both while points are still unclaimed.
        ch.setSubtitle(item.getSubtitle(), (Drawable) null);
        ch.setSubtitleColor(getActivity().loadColor(R.color.item_content));

        /**
         * 增加积分数据
         */
        if (item.isIntegralReceived() == false && item.getIntegral() > 0) {
            // Loaded on first use and then shared by later rows. Its bounds are set to its
            // intrinsic size because a Drawable drawn beside text needs bounds to show.
            if (integralIcon == null) {
                integralIcon = getActivity().getDrawableRes(R.drawable.ic_integral_normal);
                int w = integralIcon.getIntrinsicWidth();
                int h = integralIcon.getIntrinsicHeight();
                integralIcon.setBounds(0, 0, w, h);
            }
            ch.setSubtitle(item.getIntegralText(), integralIcon);
            ch.setSubtitleColor(getActivity().loadColor(R.color.general_rule_c_9));
        }
        ch.applyLabelStyle(ch.getLabelStyle());

        /**
         * 增加排行显示，初始化对应对象
         */
        if (displayMode != 1 && index < 3) {
            if (index == 0) {
                ch.showNormalRank(false);
                ch.showLongRank(false);
                ch.setTopRankText(String.valueOf(index+1));
                ch.setTopRankColor(R.color.top_rank_txt_color);
                ch.showTopRank(true);
            } else if (index == 1) {
                ch.showNormalRank(false);
                ch.showLongRank(false);
                ch.setTopRankText(String.valueOf(index+1));
                ch.setTopRankColor(R.color.top_rank_txt_color);
                ch.showTopRank(true);
            } else if (index == 2) {
                ch.showNormalRank(false);
                ch.showLongRank(false);
                ch.setTopRankText(String.valueOf(index+1));
                ch.setTopRankColor(R.color.top_rank_txt_color);
                ch.showTopRank(true);
            }
        }else{
            ch.showTopRank(false);
            // Index 99 and up, that is rank 100 onward, uses the long rank view; below that the
            // normal view shows index + 1, so index 3 reads 4.
            if (index >= 99) {
                ch.showNormalRank(false);
                ch.showLongRank(true);
                ch.setLongRankText(String.valueOf(index+1));
                ch.setLongRankColor(R.color.top_rank_below_txt_color);
            } else {
                ch.showNormalRank(true);
                ch.showLongRank(false);
                ch.setNormalRankText(String.valueOf(index+1));
                ch.setNormalRankColor(R.color.top_rank_below_txt_color);
            }
        }
        ch.setDetail(getItemDetail(index, item));

        ch.setDescription(item.getIntro());
        ch.setSelectionListener((SelectableItem.ItemSelectionListener) this);
        bindDetails(ch, item);
    }

    /**
     * Builds a rank row with a download button. A recycled AppCardBase is cast to RankAppItem and
     * its controller is moved to the new position and app. A new row gets a
     * DownloadButtonController wired to this adapter, and onBindAppRow runs only for new rows.
     */
    @Override
    protected BindableView createAppRowItem(int index, BindableView view) {
        DownloadButtonController mDownloadCtrl = null;

        Object item = getItem(index);
        if (!(item instanceof AppInfo)) {
            return null;
        }
        AppInfo app = (AppInfo) item;
        RankAppItem ch = null;
        if (view instanceof AppCardBase) {
            ch = (RankAppItem) view;
            ch.bindApp(app);
            mDownloadCtrl = ch.getDownloadController();
            mDownloadCtrl.setPosition(index);
            mDownloadCtrl.bindApp(app);
        } else {
            ch = new RankAppItem(getActivity(), this, app, false);
            ch.setItemListener((ClickableItem.ItemListener) this);
            mDownloadCtrl = new DownloadButtonController(getActivity(), ch, this, app);
            mDownloadCtrl.setPosition(index);
            mDownloadCtrl.setListener((DownloadButtonController.DownloadButtonListener) this);
            ch.setDownloadController(mDownloadCtrl);
            onBindAppRow(index, ch, app);
            mDownloadCtrl.setDownloadState(app.getDownloadState());
        }
        // Runs on both paths, so a reused button shows the current state.
        mDownloadCtrl.refresh();
        ch.showDivider(false);
        ch.showBottomLine(false);

        // The rank number uses the data-list index, while the view keeps its list position.
        int indexTemp = getDataList().indexOf(app);
        ch.setPosition(index);
        bindRankRow(indexTemp, ch, app, displayMode);
        return ch;
    }

    /**
     * 重新生成指定类型的横排推荐视图，并缓存其中的列表项
     * @param type
     */
    private void rebuildAlsoDownloadRow(int type) {
        // Nothing is built without a live host activity; the cached row and items for the type
        // stay as they were.
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        ArrayList<AlsoDownloadItem> alsoRowItems = rowCache.get(type);
        List<AppInfo> items = getDataList();

        LinearLayout rowLayout = rowLayouts.get(type);
        if (rowLayout != null) {
            // Emptying the old layout detaches the cached item views, so they can be added to the
            // new one; Android throws if a view that still has a parent is added elsewhere.
            rowLayout.removeAllViews();
        }
        rowLayout = new LinearLayout(hostActivity);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayouts.put(type, rowLayout);

        // Number of cached item views that can be reused by slot; extra slots get new views, which
        // are appended.
        int rCount = 0;
        if (alsoRowItems == null) {
            alsoRowItems = new ArrayList<AlsoDownloadItem>();
        } else {
            rCount = alsoRowItems.size();
        }

        // Only as many slots as there are loaded apps, at most previewCount.
        int itemCount = Math.min(items.size(), previewCount);

        for (int i = 0; i < itemCount; i++) {
            /**
             * 当i==0的时候采用第1项，当i==1的时候采用第0项
             * 改变显示在横排推荐上面的app位置
             */
            int index;
            // With 3 apps, slots 0, 1 and 2 show data indices 1, 0 and 2. With one app, slot 0
            // shows index 0, because the swap needs at least two apps.
            if(i == 0 && getDataList().size() >= 2){
                index = 1;
            }else if(i == 1){
                index = 0;
            }else{
                index = i;
            }
            AppInfo item = items.get(index);
            AlsoDownloadItem ch = null;
            if (i < rCount) {
                ch = alsoRowItems.get(i);
            } else {
                // The subclass routes event ids through getTypeCount, so they depend on category,
                // rank type and the index given.
                ch = new AlsoDownloadItem(hostActivity, item, 3,this) {

                    @Override
                    protected int getEventId(int index) {
                        return RankAppAdapter.this.getTypeCount(index);
                    }
                };
                // Reads the item back from the root view's tag and opens the detail screen for its
                // app. The statistics event fires on every click except when the item's app is
                // null.
                ch.getRootView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Object ch = v.getTag();
                        if (ch != null) {
                            if (ch instanceof AlsoDownloadItem) {
                                AlsoDownloadItem cch = (AlsoDownloadItem) ch;
                                AppInfo app = cch.getData();
                                if (app == null) {
                                    return;
                                }
                                Intent intent = new Intent(RankAppAdapter.this.hostActivity,
                                        AppDetailsActivity.class);
                                intent.putExtra("EXTRA_DATA_TYPE", 1);
                                intent.putExtra("EXTRA_DATA", app);
                                RankAppAdapter.this.hostActivity.startActivity(intent);
                            }
                        }
                        Analytics.onEvent(getAppClickStatId());

                    }
                });
                ch.getRootView().setTag(ch);
                alsoRowItems.add(ch);
            }
            // The width comes from a dimension resource; weight 1 shares any leftover row width
            // evenly among the slots.
            int itemWidth = hostActivity.getDimensionPixelSize(R.dimen.detail_also_download_item_width);
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLp.weight = 1;
            // Slot 1 has no top margin while the others are pushed down 12dp; with 3 apps that
            // raises the middle item, which holds data index 0.
            if (i == 1) {
                itemLp.topMargin = 0;
            } else {
                itemLp.topMargin = getActivity().dip2px(12.0F);
            }
            rowLayout.addView(ch.getRootView(), itemLp);

            // Stores the data index, not the slot, on the app, so the swapped items keep their
            // list ranks.
            item.setRankIndex(index);
            ch.setPosition(i);
            ch.bindApp(item);
            ch.setTitleColor(hostActivity.loadColor(R.color.item_title));
            ch.loadIcon(item.getIconUrl());
            ch.setTitlePadding(0, getActivity().getDimensionPixelSize(R.dimen.banner_app_txt_title_bottom));
            ch.updateView();
            ch.refresh();
        }
        // Puts the new layout and the grown item list back into the shared caches for getItemView,
        // onRecycle and the next rebuild.
        rowLayouts.put(type, rowLayout);
        rowCache.put(type, alsoRowItems);
    }

    /**
     * RankAppAdapter返回true
     */
    @Override
    protected boolean isRecommendEnabled() {
        return true;
    }

    @Override
    public int getAppClickStatId() {
        switch (getRankCategory()) {
            case 1:
                switch (rankType) {
                    case 0:
                        return 42270721;
                    case 1:
                        return 42336257;
                    case 2:
                        return 42401793;
                    case 3:
                        return 42467329;
                    default:
                        break;
                }
            case 3:
                switch (rankType) {
                    case 0:
                        return 5050369;
                    case 1:
                        return 5054465;
                    case 2:
                        return 5058561;
                    case 3:
                        return 5062657;
                    default:
                        break;
                }
            case 2:
                switch (rankType) {
                    case 0:
                        return 5115905;
                    case 1:
                        return 5120001;
                    case 2:
                        return 5124097;
                    case 3:
                        return 5128193;
                    default:
                        break;
                }
                break;
            default:
                return 0;
        }
        return 0;
    }

    @Override
    protected int getTypeCount(int position) {
        switch (getRankCategory()) {
            case 1:switch (rankType) {
                case 0:
                    switch (position) {
                        case 0:
                            return 42270722;
                        case 5:
                            return 42270723;
                        case 8:
                            return 42270724;
                    }
                    break;
                case 1:
                    switch (position) {
                        case 0:
                            return 42336258;
                        case 5:
                            return 42336259;
                        case 8:
                            return 42336260;
                    }
                    break;
                case 2:
                    switch (position) {
                        case 0:
                            return 42401794;
                        case 5:
                            return 42401795;
                        case 8:
                            return 42401796;
                    }
                    break;
                case 3:
                    switch (position) {
                        case 0:
                            return 42467330;
                        case 5:
                            return 42467331;
                        case 8:
                            return 42467332;
                    }
                    break;
                default:
                    break;
            }
            case 3:
                switch (rankType) {
                    case 0:
                        switch (position) {
                            case 0:
                                return 5050370;
                            case 5:
                                return 5050371;
                            case 8:
                                return 5050372;
                        }
                        break;
                    case 1:
                        switch (position) {
                            case 0:
                                return 5054466;
                            case 5:
                                return 5054467;
                            case 8:
                                return 5054468;
                        }
                        break;
                    case 2:
                        switch (position) {
                            case 0:
                                return 5058562;
                            case 5:
                                return 5058563;
                            case 8:
                                return 5058564;
                        }
                        break;
                    case 3:
                        switch (position) {
                            case 0:
                                return 5062658;
                            case 5:
                                return 5062659;
                            case 8:
                                return 5062660;
                        }
                        break;
                    default:
                        break;
                }
            case 2:
                switch (rankType) {
                    case 0:
                        switch (position) {
                            case 0:
                                return 5115906;
                            case 5:
                                return 5115907;
                            case 8:
                                return 5115908;
                        }
                        break;
                    case 1:
                        switch (position) {
                            case 0:
                                return 5120002;
                            case 5:
                                return 5120003;
                            case 8:
                                return 5120004;
                        }
                        break;
                    case 2:
                        switch (position) {
                            case 0:
                                return 5124098;
                            case 5:
                                return 5124099;
                            case 8:
                                return 5124100;
                        }
                        break;
                    case 3:
                        switch (position) {
                            case 0:
                                return 5128194;
                            case 5:
                                return 5128195;
                            case 8:
                                return 5128196;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                return 0;
        }
        return 0;
    }

    @Override
    public void onRecycle() {
        // Runs the parent's recycling first, then recycles the cached row items of the current
        // rank type only; other types' items stay cached.
        super.onRecycle();

        ArrayList<AlsoDownloadItem> alsoRowItems = rowCache.get(rankType);
        for (int i = 0; i < alsoRowItems.size(); i++) {
            AlsoDownloadItem item = alsoRowItems.get(i);
            item.recycle();
        }

    }

}
