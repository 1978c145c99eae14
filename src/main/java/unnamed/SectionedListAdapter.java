/*
 * Abstract sectioned list adapter that shows pages of sections loaded by subclasses and mixes in a
 * second stream of FeedContent rows, each of which carries its own target position. Each row's
 * object is turned into a view-type number and then into a holder; a recycled holder is reused
 * when it is of the matching class. More data is fetched through loadMore and the hook methods.
 * The sections, items, insertedItems, mLoadedCount, totalCount and hasMore state is rebuilt on the
 * UI thread by updateSections, updateFeedContents or updateAll. Download, package, follow, forum
 * and login events refresh one row or the whole list while registerListeners is in effect, until
 * unregisterListeners is called.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.BaseAppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketImageView;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import unnamed.feed.RecommendHolder;
import unnamed.feed.VideoHolder;
import unnamed.feed.VoteHolder;

/**
 * Data is the element type held in a section and SectionData is the section type that the adapter
 * pages. Filter is the element type of the filter set passed to the main constructor. The class
 * listens for list clicks, card actions and several manager callbacks, so one instance must be
 * registered and unregistered as a whole through registerListeners and unregisterListeners.
 */
public abstract class SectionedListAdapter<Data, SectionData extends Section<Data>, Filter> extends SectionedAdapterBase<SectionData>
        implements ItemListener.ItemActionListener,
        RecommendPanel.SubItemListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        AppManager.AppManagerListener, AppManager.FollowListener,
        AppManager.ForumListener, AppManager.AppStateListener,
        DownloadManager.DownloadListener, DownloadManager.DownloadProgressListener,
        AppManager.PackageListener, LoginManager.LoginListener {

    /**
     * Optional page callback. It is told when the list scrolls back to row 0, it is checked for
     * header content when deciding the first row's divider, and it is handed to
     * ListHelper.refreshPage after follow, forum and login events.
     */
    private ScrollCallback scrollCallback;
    /**
     * Feed rows placed among the section data by their getPosition value. The field stays null
     * until the first non-empty addFeedContents call. Being a CopyOnWriteArrayList, it can be
     * iterated by the event handlers while set() or addAll() run.
     */
    protected CopyOnWriteArrayList<FeedContent> items;
    private View loadMoreView;
    private View listEndView;
    private Button refreshButton;
    private RelativeLayout refreshLayout;
    private RelativeLayout spinnerLayout;
    /**
     * Sum of getItemCount over all loaded sections. When isCountByItems is true, it is both the
     * start index for the next page and the value compared with getPageSize to decide hasMore.
     */
    private int mLoadedCount = 0;
    /**
     * While true, canLoadMore refuses further pages. loadMore sets it after a failed load, and
     * retryLoad clears it from the footer's refresh button.
     */
    private volatile boolean loadingPaused = false;
    /**
     * Index of the section whose title is currently drawn in the pinned header, or -1 to force the
     * next updateSectionHeader call to rebind it. notifyDataSetChanged resets it.
     */
    protected int currentSection = -1;
    private Set<Filter> filters = null;
    /**
     * Height in pixels of an app card, measured 200 ms after the card is built. It stays 0 until
     * then, and expandRecommend falls back to a fixed 50 dp expansion while it is 0.
     */
    protected volatile int itemHeight = 0;
    private CountAnimator countAnimator = null;
    /**
     * Set by unregisterListeners, so that the next registerListeners call first refreshes the
     * adapter to show any events missed in between.
     */
    private boolean needsRefresh = false;
    /**
     * For each section index, the feed rows that resolveItem has already returned inside that
     * section in non-feature mode. getExtraCount uses the list size as the extra row count, and
     * resolveItem uses the positions to shift data offsets. Both updateSections and
     * updateFeedContents clear it.
     */
    private SparseArray<List<FeedContent>> insertedItems = new SparseArray<>();
    int lastFirstVisibleItem = 0;
    private MarketBaseActivity activity;
    private DownloadManager statusManager;
    private AppManager appManager;
    private ConfigManager installManager;
    protected List<SectionData> sections;
    /**
     * Maps a FollowableItem key to its running CountAnimator, so the animation survives view
     * recycling and a rebound holder picks up the same animator instead of starting over. Access
     * is synchronized on the map itself.
     */
    protected HashMap<String, CountAnimator> loaders;
    protected HashSet<String> pendingKeys;
    /**
     * Rating info keyed by app id, as reported through onRatingChanged.
     */
    private Map<Long, RatingInfo> ratings;
    private volatile boolean hasMore;
    /**
     * Number of sections received so far, including those addSections filtered out. It is the
     * start index for the next page when isCountByItems is false.
     */
    private int totalCount;
    /**
     * Optional tab page that gets each tracked holder view. It is set only by the TabPage
     * constructor, after the chained constructor has run.
     */
    private TabPage listPage;

    public SectionHeaderProvider<SectionData> createSectionHeader() { return createHeader(); }

    protected int loadPage(List<SectionData> list, int start, int pageSize) { return loadSectionItems(list, start, pageSize); }

    public Object getItemAt(int position, int section, int offset) { return getChildItem(position, section, offset); }

    protected abstract CharSequence getSectionTitle(int section);

    /**
     * Grabs the managers from the activity, adds the initial sections, and computes the paging
     * state in the same way as applySections. When paramBoolean is true, the adapter becomes the
     * list's click and long-click listener.
     */
    public SectionedListAdapter(MarketBaseActivity paramActivity, List<SectionData> data, ListView paramListView, Set<Filter> paramSet, boolean paramBoolean) {
        super(paramActivity);
        this.activity = paramActivity;
        this.statusManager = DownloadManager.getInstance(paramActivity);
        this.appManager = AppManager.getInstance((Context) paramActivity);
        this.installManager = ConfigManager.getInstance(paramActivity);
        this.sections = new ArrayList<>();
        this.filters = paramSet;
        this.loaders = new HashMap<>();
        this.pendingKeys = new HashSet<>();
        this.ratings = new HashMap<>();
        this.hasMore = true;
        if (data != null) {
            addSections(data);
            // totalCount uses the raw list size, so sections dropped by isEmptySection still
            // advance the paging start.
            this.totalCount = data.size();
            for (SectionData section : data)
                mLoadedCount += section.getItemCount();
            Logger.info("new mLoadedCount " + mLoadedCount);
            // With the default section counting and getSectionPageSize of 10, a first batch of 10
            // sections leaves hasMore true and a batch of 7 sets it false. A null data list keeps
            // hasMore true.
            this.hasMore = (isCountByItems() ? mLoadedCount >= getPageSize() : totalCount >= getSectionPageSize());
        }
        if (paramListView != null) {
            setListView(paramListView);
            if (paramBoolean) {
                paramListView.setOnItemClickListener(this);
                paramListView.setOnItemLongClickListener(this);
            }
        }
        // Inflates the footer at once so that refreshLayout and spinnerLayout exist before
        // loadMore's failure path or retryLoad touch them.
        getLoadingView(0, null, null);
    }

    public SectionedListAdapter(MarketBaseActivity paramActivity, List<SectionData> paramList, ListView paramListView, TabPage paramListPageBase) {
        this(paramActivity, paramList, paramListView, null, true);
        listPage = paramListPageBase;
    }

    public SectionedListAdapter(MarketBaseActivity paramActivity, List<SectionData> paramList, ListView paramListView) {
        this(paramActivity, paramList, paramListView, null, true);
    }

    /**
     * Number of rows requested per loadMore call. A reply shorter than this ends paging.
     */
    public int getSectionPageSize() {
        return 10;
    }

    protected MarketBaseActivity getActivity2() {
        return this.activity;
    }

    protected List<SectionData> getSectionList() {
        return this.sections;
    }

    protected DownloadManager getStatusManager() {
        return this.statusManager;
    }

    protected AppManager getAppManager() {
        return this.appManager;
    }

    protected Set<Filter> getFilters() {
        return this.filters;
    }

    /**
     * Selects the paging unit. False means pages count sections (totalCount). True means they
     * count items (mLoadedCount) and compare the first batch against getPageSize.
     */
    protected boolean isCountByItems() {
        return false;
    }

    public int getLoadedCount() {
        return this.mLoadedCount;
    }

    /**
     * Animates a topic's count from 0 up to its real value over 2 s, using one animator per item
     * key. A null item does nothing. If an animator already exists for the key, it is only pointed
     * at the new holder, and if that animator has finished, the final count is written straight to
     * the holder.
     */
    public void bindCountAnimation(TopicHolder holder, FollowableItem item) {
        if (item != null)
            synchronized (this.loaders) {
                holder.bind(item);
                this.countAnimator = this.loaders.get(item.getKey());
                if (this.countAnimator == null) {
                    // The animator is registered in loaders before start(), so that the identity
                    // check in onUpdate finds it on the first frame.
                    this.countAnimator = CountAnimator.create(new int[]{0, item.getCount()});
                    this.countAnimator.setTarget(holder);
                    this.countAnimator.setDuration(2000L);
                    this.countAnimator.setTaskListener(new AnimatedTask.TaskListener() {
                        @Override
                        public void onUpdate(AnimatedTask task) {
                            if (task instanceof CountAnimator) {
                                CountAnimator animator = (CountAnimator) task;
                                // The animator writes text only if it is still the one registered
                                // for its target's key, which keeps an old animator from
                                // overwriting a holder that now belongs to another item.
                                CountAnimator current = SectionedListAdapter.this.loaders.get(((FollowableItem) animator.getTarget().getData()).getKey());
                                if (current == task) {
                                    String text = task.getText().toString();
                                    int length = text.length();
                                    // The text is left-padded with zeros to the digit count of the
                                    // final value, capped at 8, so its width stays steady. For
                                    // example, a target of 1234 and a current frame of "12" gives
                                    // digits 4, two zeros, and the text "0012".
                                    int digits = Math.min(String.valueOf(((FollowableItem) current.getTarget().getData()).getCount()).length(), 8);
                                    String padded;
                                    if (digits > 8) {
                                        padded = "99999999";
                                    } else {
                                        StringBuilder builder = new StringBuilder();
                                        for (int i = 0; i < digits - length; i++) {
                                            builder.append("0");
                                        }
                                        padded = builder.append(text).toString();
                                    }
                                    // Once progress reaches 1.0, the exact count replaces the
                                    // padded frame, so 1234 is shown as "1234" and not as a
                                    // rounded animator value.
                                    if (task.getProgress() >= 1.0F) {
                                        current.getTarget().setText("" + ((FollowableItem) current.getTarget().getData()).getCount());
                                    } else {
                                        current.getTarget().setText(padded);
                                    }
                                }
                            }
                        }
                    });
                    this.loaders.put(item.getKey(), this.countAnimator);
                    this.countAnimator.start();
                } else {
                    this.countAnimator.setTarget(holder);
                    if (!this.countAnimator.isRunning()) {
                        this.countAnimator.getTarget().setText("" + item.getCount());
                    }
                }
            }
    }

    /**
     * A null or empty key, or a null set, gives false without taking the lock.
     */
    public boolean isPending(String paramString) {
        boolean res = false;
        if ((!StringUtils.isEmpty(paramString)) && (this.pendingKeys != null))
            synchronized (this.pendingKeys) {
                res = this.pendingKeys.contains(paramString);
            }
        return res;
    }

    /**
     * Keys are only ever added, never removed. A null or empty key is ignored.
     */
    public void addPending(String paramString) {
        if ((!StringUtils.isEmpty(paramString)) && (this.pendingKeys != null))
            synchronized (this.pendingKeys) {
                this.pendingKeys.add(paramString);
            }
    }

    @Override
    public void setListView(AbsListView view) {
        super.setListView(view);
        if (view instanceof MarketListView) {
        }
    }

    /**
     * Overrides the loaded item total and recomputes hasMore with the same rule as the
     * constructor. In section mode the new value does not affect hasMore, because only totalCount
     * is compared there.
     */
    public void setLoadedCount(int paramInt) {
        mLoadedCount = paramInt;
        if (isCountByItems()) {
            boolean bool2 = mLoadedCount >= getPageSize();
            boolean bool1 = bool2;
            this.hasMore = bool1;
        } else {
            boolean bool2 = totalCount >= getSectionPageSize();
            boolean bool1 = bool2;
            this.hasMore = bool1;
        }
    }

    /**
     * Subscribes the adapter to eight channels: two download ones, two app-manager ones, login,
     * package, follow with id 0, and forum. unregisterListeners removes the same eight. Calls must
     * alternate, because a pending refresh is applied here before the new subscriptions start.
     */
    public void registerListeners() {
        if (this.needsRefresh) {
            getActivity2().refreshAdapter(this);
            this.needsRefresh = false;
        }
        getStatusManager().addListener((DownloadManager.DownloadListener) this);
        getStatusManager().addListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().addListener((AppManager.AppStateListener) this);
        getAppManager().addListener((AppManager.AppManagerListener) this);
        LoginManager.getInstance().addListener(this);
        AppManager.getInstance((Context) getActivity2()).addListener((AppManager.PackageListener) this);
        AppManager.getInstance((Context) getActivity2()).addFollowListener(0, this);
        AppManager.getInstance((Context) getActivity2()).addForumListener(this);
    }

    /**
     * After this runs, needsRefresh is true, so the next registerListeners call rebuilds the rows
     * once.
     */
    public void unregisterListeners() {
        getStatusManager().removeListener((DownloadManager.DownloadListener) this);
        getStatusManager().removeListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().removeListener((AppManager.AppStateListener) this);
        getAppManager().removeListener((AppManager.AppManagerListener) this);
        this.needsRefresh = true;
        LoginManager.getInstance().removeListener(this);
        AppManager.getInstance((Context) getActivity2()).removeListener((AppManager.PackageListener) this);
        AppManager.getInstance((Context) getActivity2()).removeFollowListener(this);
        AppManager.getInstance((Context) getActivity2()).removeForumListener(this);
    }

    /**
     * The header provider is stored as the view's tag. updateSectionHeader and
     * updateHeaderPosition recognise header views only through that tag, so without it the pinned
     * header would never be updated.
     */
    @Override
    public View createRootView() {
        SectionHeaderProvider<SectionData> localSectionHeaderProvider = createSectionHeader();
        View localView = localSectionHeaderProvider.getRootView();
        if (localView != null) {
            localView.setTag(localSectionHeaderProvider);
        }
        localSectionHeaderProvider.setBackground((Drawable) null);
        localSectionHeaderProvider.setForeground((Drawable) null);
        return localView;
    }

    @Override
    public boolean isTopLineVisible() {
        return true;
    }

    /**
     * Resolves the row's object first, so the type is based on the same item that createItem will
     * later bind.
     */
    @Override
    protected int getViewTypeFor(int paramInt1, int paramInt2, int paramInt3) {
        return resolveViewType(getItem(paramInt1, paramInt2, paramInt3), paramInt1, paramInt2, paramInt3);
    }

    /**
     * Maps a feed type, or an app item type, to a view-type number that createItem switches on.
     * For example, a type 1 AppListItem with subtitle "x" gives 10 and with an empty subtitle
     * gives 5. A type 41 group with one child gives 33 when expanded and 34 when collapsed, and
     * with three children it gives 32 or 31. Unmatched feed types and other objects fall through
     * to the inherited type.
     */
    private int resolveViewType(Object object, int paramInt1, int paramInt2, int paramInt3) {
        if (object instanceof FeedContent) {
            FeedContent localFeedContent = (FeedContent) object;
            if (localFeedContent != null) {
                switch (localFeedContent.getType()) {
                    case 1:
                    case 2:
                        return localFeedContent instanceof AppListItem
                                && !StringUtils.isEmpty(((AppListItem) localFeedContent).getSubtitle()) ? 10 : 5;
                    case 8:
                        return 8;
                    case 9: {
                        // A feed type of 9 is cast to ArticleInfo without a check. Layout 0 maps
                        // to 7, 1 to 24, 2 to 25, and any other value to 8. createItem sends 7 and
                        // 8 to the plain article holder and 24 and 25 to the slider holder.
                        ArticleInfo localArticleInfo = (ArticleInfo) localFeedContent;
                        if (localArticleInfo.getLayoutType() == 0) {
                            return 7;
                        }
                        if (localArticleInfo.getLayoutType() == 1) {
                            return 24;
                        }
                        if (localArticleInfo.getLayoutType() == 2) {
                            return 25;
                        }
                        return 8;
                    }
                    case 21:
                        return 11;
                    case 22:
                        return 12;
                    case 23:
                        return 13;
                    case 25:
                        return 20;
                    case 26:
                        // A type 26 item is cast to AppListItem. Style 1 gives 14 and any other
                        // style gives 15, and createAppGroupRowItem then splits them between the
                        // footer and banner holders.
                        return ((AppListItem) localFeedContent).getStyle() == 1 ? 14 : 15;
                    case 27:
                        return 16;
                    case 28:
                        return 17;
                    case 29:
                        return 18;
                    case 30:
                        return 19;
                    case 31:
                        return 21;
                    case 32:
                        return 22;
                    case 33:
                        return 23;
                    case 35:
                        return 26;
                    case 38:
                        return 35;
                    case 39:
                        return 36;
                    case 40:
                        return 30;
                    case 41:
                        if (((AppGroupInfo) localFeedContent).getChildren().size() == 1) {
                            return ((AppGroupInfo) localFeedContent).isExpanded() ? 33 : 34;
                        }
                        return ((AppGroupInfo) localFeedContent).isExpanded() ? 32 : 31;
                    case 44:
                        return 28;
                    case 45:
                        return 29;
                    case 46:
                        return 27;
                    default:
                        break;
                }
            }
        } else if (object instanceof BaseAppInfo) {
            switch (((BaseAppInfo) object).getItemType()) {
                case 3:
                    return super.getViewTypeFor(paramInt1, paramInt2, paramInt3);
                // An app whose item type was switched to 9 by expandRecommend gets view type 9,
                // which createItem builds as an expandable AppCardBase.
                case 9:
                    return 9;
                default:
                    break;
            }
        }
        return super.getViewTypeFor(paramInt1, paramInt2, paramInt3);
    }

    @Override
    public int getExtraViewTypeCount() {
        // The constants add up to 32 extra types, one for each value from 5 to 36 that
        // resolveViewType can return. A ListView requires every returned type to be below the
        // total type count, so a new type number must also be added here.
        return super.getExtraViewTypeCount() + 6 + 4 + 4 + 2 + 1 + 1 + 1 + 2 + 1 + 3 + 3 + 1 + 2 + 1;
    }

    /**
     * In feature mode, a section gets one extra row when some feed item's position equals the
     * section index. Otherwise, the extra count is the number of feed rows already recorded for
     * the section in insertedItems, so it only grows as resolveItem meets them.
     */
    protected int getExtraCount(int paramInt) {
        if (isFeatureMode()) {
            if (findItemByPosition(paramInt) != null) {
                return 1;
            }
        } else {
            List<FeedContent> localList = this.insertedItems.get(paramInt);
            if (localList != null) {
                return localList.size();
            }
        }
        return 0;
    }

    public boolean hasItems() {
        return (this.items != null) && (this.items.size() > 0);
    }

    @Override
    public final Object getItem(int paramInt1, int paramInt2, int paramInt3) {
        return resolveItem(paramInt1, paramInt2, paramInt3);
    }

    /**
     * In feature mode, the slot just past a section's data, where offset equals the item count,
     * holds the feed item whose position equals the section index. For example, section 2 with 5
     * items resolves offset 5 to findItemByPosition(2). In the other mode, a feed item placed at
     * the adjusted list position wins and is recorded for its section. Otherwise, the data offset
     * is shifted back past the feed rows placed before it.
     */
    private Object resolveItem(int paramInt1, int paramInt2, int paramInt3) {
        int insertedBefore = 0;
        Object localObject;
        if (isFeatureMode()) {
            if ((hasItems()) && (paramInt3 == getSectionItemCount(paramInt2))) {
                localObject = findItemByPosition(paramInt2);
                if (localObject != null) {
                    return localObject;
                }
            }
        } else if (hasItems()) {
            // The flat position has the list's header views and the section index subtracted
            // before it is compared with feed positions. A feed row found here is added once to
            // its section's list, which raises that section's count in getExtraCount.
            FeedContent localFeedContent = findItemByPosition(paramInt1 - ((ListView) listView).getHeaderViewsCount() - paramInt2);
            if (localFeedContent != null) {
                List<FeedContent> localList1 = this.insertedItems.get(paramInt2);
                if (localList1 == null) {
                    localList1 = new ArrayList<>();
                    this.insertedItems.put(paramInt2, localList1);
                }
                if (!localList1.contains(localFeedContent)) {
                    localList1.add(localFeedContent);
                }
                return localFeedContent;
            }
            List<FeedContent> localList2 = this.insertedItems.get(paramInt2);
            if (localList2 != null) {
                // Count inserted feed items that sit before this position in the section
                for (FeedContent localFeedContent1 : localList2) {
                    insertedBefore = localFeedContent1.getPosition() < paramInt1 ? insertedBefore + 1 : insertedBefore;
                }
            }
        }
        // For example, with feed rows recorded at positions 3 and 8, a request for position 10 at
        // offset 7 counts 2 earlier rows and reads data offset 5. When the offset is smaller than
        // the count, it is passed through unchanged.
        localObject = getItemAt(paramInt1, paramInt2, paramInt3 >= insertedBefore ? paramInt3 - insertedBefore : paramInt3);
        return localObject;
    }

    /**
     * Linear scan that returns the first feed item whose position matches. It returns null when
     * nothing matches or when items is null or empty.
     */
    public FeedContent findItemByPosition(int paramInt) {
        if ((this.items != null) && (this.items.size() > 0)) {
            Iterator<FeedContent> localIterator = this.items.iterator();
            while (localIterator.hasNext()) {
                FeedContent localFeedContent = localIterator.next();
                if (localFeedContent.getPosition() == paramInt) {
                    return localFeedContent;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Rows in a section are its data rows plus the feed rows placed in it, so the count depends on
     * the mode used by getExtraCount.
     */
    @Override
    public final int getCount(int paramInt) {
        return getSectionItemCount(paramInt) + getExtraCount(paramInt);
    }

    /**
     * Throws for a section index outside the loaded list, because ArrayList.get is called
     * directly.
     */
    protected int getSectionItemCount(int paramInt) {
        return getSectionList().get(paramInt).getItemCount();
    }

    /**
     * Looks only at the first bound view, and reports whether ListHelper considers it a special
     * view. An empty or null list gives false.
     */
    private boolean isFirstItemExpected() {
        List<BindableView> list = getItems();
        return list != null && list.size() > 0 ? ListHelper.isSpecialView(list.get(0)) : false;
    }

    /**
     * A null progress value is passed, so the row is redrawn from its current state rather than
     * given a new progress.
     */
    protected void refreshAppItem(long appId) {
        updateByAppId(appId, (Integer) null);
    }

    /**
     * Walks every bound view. Views that updateItemView handles are redrawn there. Only an
     * AppCardBase whose app id matches gets the progress, and that update is posted to the UI
     * thread. If the bound-view list shrinks during the walk, get(i) can throw, and the exception
     * is logged, which ends the pass.
     */
    protected void updateAppProgress(final long appId, final Integer progressValue) {
        try {
            List<BindableView> localList = getItems();
            for (int i = 0; i < localList.size(); i++) {
                BindableView bindableView = localList.get(i);
                if (!updateItemView(appId, bindableView) && bindableView instanceof AppCardBase) {
                    final AppCardBase cardBase = (AppCardBase) bindableView;
                    if (appId == cardBase.getData().getId()) {
                        getActivity2().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                cardBase.setProgressValue(progressValue);
                            }
                        });
                    }
                }
            }
        } catch (IndexOutOfBoundsException localIndexOutOfBoundsException) {
            Logger.error(localIndexOutOfBoundsException);
        }
    }

    protected void refreshPackageItem(String packageName) {
        updateByPackageName(packageName, (Integer) null);
    }

    /**
     * Same walk as updateAppProgress, but cards are matched by package name with TextUtils.equals,
     * so a null name matches only a card whose package name is also null.
     */
    protected void updatePackageProgress(final String packageName, final Integer value) {
        try {
            List<BindableView> localList = getItems();
            for (int i = 0; i < localList.size(); i++) {
                BindableView bindableView = localList.get(i);
                if (!updateItemView(packageName, bindableView) && bindableView instanceof AppCardBase) {
                    final AppCardBase card = (AppCardBase) bindableView;
                    if (TextUtils.equals(packageName, card.getData().getPackageName())) {
                        getActivity2().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                card.setProgressValue(value);
                            }
                        });
                    }
                }
            }
        } catch (IndexOutOfBoundsException localIndexOutOfBoundsException) {
            Logger.error(localIndexOutOfBoundsException);
        }
    }

    /**
     * Posts an image refresh for the recognised holder kinds and reports whether the view was
     * fully handled. It returns false at once when there are no feed rows and the first view is
     * not special. An ActivityHolder is refreshed only for type 33 and still returns false, so the
     * caller goes on to its own checks. Unknown holders also return false.
     */
    private boolean dispatchItemEvent(BindableView paramBindableView) {
        boolean handled;
        if (!hasItems() && !isFirstItemExpected()) {
            handled = false;
        } else if (!(paramBindableView instanceof SingleAppHolder) && !(paramBindableView instanceof ListBannerHeader)
                && !(paramBindableView instanceof ListFooterView)) {
            if (paramBindableView instanceof AppRowHolder) {
                final AppRowHolder appRowHolder = (AppRowHolder) paramBindableView;
                AppListItem appListItem = (AppListItem) appRowHolder.getData();
                // An app row always counts as handled, but only type 1 rows get an image refresh.
                if (appListItem != null && appListItem.getType() == 1) {
                    getActivity2().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            appRowHolder.refreshImage();
                        }
                    });
                }
                handled = true;
            } else if (paramBindableView instanceof ListHeaderView) {
                handled = true;
            } else if (paramBindableView instanceof ArticleHolder) {
                final ArticleHolder articleHolder = (ArticleHolder) paramBindableView;
                getActivity2().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        articleHolder.refreshImage();
                    }
                });
                handled = true;
            } else if (paramBindableView instanceof SubjectHolder) {
                final SubjectHolder subjectHolder = (SubjectHolder) paramBindableView;
                getActivity2().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        subjectHolder.refreshImage();
                    }
                });
                handled = true;
            } else if (paramBindableView instanceof FeatureViewHolder) {
                final FeatureViewHolder featureViewHolder = (FeatureViewHolder) paramBindableView;
                getActivity2().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        featureViewHolder.refreshImage();
                    }
                });
                handled = true;
            } else if (paramBindableView instanceof VideoHolder) {
                final VideoHolder videoHolder = (VideoHolder) paramBindableView;
                // A video holder is refreshed only when its data has type 32. It is reported as
                // handled either way.
                if (videoHolder.getData() != null && ((BannerVideoInfo) videoHolder.getData()).getType() == 32) {
                    getActivity2().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            videoHolder.refreshImage();
                        }
                    });
                }
                handled = true;
            } else {
                if (paramBindableView instanceof ActivityHolder) {
                    final ActivityHolder localActivityHolder = (ActivityHolder) paramBindableView;
                    if (localActivityHolder.getData() != null && ((AppListItem) localActivityHolder.getData()).getType() == 33) {
                        this.activity.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                localActivityHolder.refreshImage();
                            }
                        });
                    }
                } else if (paramBindableView instanceof PromoHolder) {
                    final PromoHolder promoHolder = (PromoHolder) paramBindableView;
                    getActivity2().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            promoHolder.refreshImage();
                        }
                    });
                    return true;
                }
                handled = false;
            }
        } else {
            // SingleAppHolder, ListBannerHeader and ListFooterView rows are cast to AppRowHolder
            // and refreshed as app rows whenever they hold data.
            final AppRowHolder appRowHolder = (AppRowHolder) paramBindableView;
            if (appRowHolder.getData() != null) {
                getActivity2().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        appRowHolder.refreshImage();
                    }
                });
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Id-based refresh. If dispatchItemEvent declines the view, slider, recommend and forum-scan
     * holders get the id on the UI thread and the method returns true for them. Any other view
     * returns false, which lets updateAppProgress fall back to the AppCardBase progress update.
     */
    protected boolean updateItemView(final long paramLong, BindableView paramBindableView) {
        boolean handled = true;
        if (!dispatchItemEvent(paramBindableView)) {
            if (paramBindableView instanceof SliderHolder) {
                final SliderHolder sliderHolder = (SliderHolder) paramBindableView;
                getActivity2().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        sliderHolder.setItemId(paramLong);
                    }
                });
            } else {
                if (paramBindableView instanceof RecommendHolder) {
                    final RecommendHolder recommendHolder = (RecommendHolder) paramBindableView;
                    getActivity2().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            recommendHolder.setItemId(paramLong);
                        }
                    });
                } else if (paramBindableView instanceof ForumScanItemView) {
                    final ForumScanItemView forumScanItemView = (ForumScanItemView) paramBindableView;
                    getActivity2().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            forumScanItemView.setItemId(paramLong);
                        }
                    });
                    return handled;
                }
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Name-based twin of the id version. The forum-scan holder receives the string through
     * setSubmitText rather than as a name. onDownloadsRemoved calls this with null for the first
     * view.
     */
    protected boolean updateItemView(final String paramString, BindableView paramBindableView) {
        boolean handled = true;
        if (!dispatchItemEvent(paramBindableView)) {
            if (paramBindableView instanceof SliderHolder) {
                final SliderHolder sliderHolder = (SliderHolder) paramBindableView;
                getActivity2().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        sliderHolder.setItemName(paramString);
                    }
                });
            } else {
                if (paramBindableView instanceof RecommendHolder) {
                    final RecommendHolder recommendHolder = (RecommendHolder) paramBindableView;
                    getActivity2().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            recommendHolder.setItemName(paramString);
                        }
                    });
                } else if (paramBindableView instanceof ForumScanItemView) {
                    final ForumScanItemView forumScanItemView = (ForumScanItemView) paramBindableView;
                    getActivity2().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            forumScanItemView.setSubmitText(paramString);
                        }
                    });
                    return handled;
                }
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Tells every bound ResumableView to resume. A list that changes size during the walk is
     * handled as in updateAppProgress.
     */
    @Override
    public void deferUpdate() {
        try {
            List<BindableView> localObject = getItems();
            for (int i = 0; i < localObject.size(); i++) {
                BindableView bindableView = localObject.get(i);
                if (bindableView instanceof ResumableView)
                    ((ResumableView) bindableView).onResume();
            }
        } catch (IndexOutOfBoundsException localIndexOutOfBoundsException) {
            Logger.error(localIndexOutOfBoundsException);
        }
    }

    /**
     * Clicks within 1000 ms of the last one are dropped. Feed rows go to handleClick. Any other
     * row is adjusted for header views, and an AppInfo row opens its details unless clicks are
     * disabled. The app is recorded in AppCache even when the click is disabled.
     */
    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        if (!ClickGuard.isFastClick(1000) && !handleClick(paramInt)) {
            AbsListView localAbsListView = getListView();
            int realPosition = paramInt;
            if (localAbsListView instanceof ListView)
                realPosition -= ((ListView) localAbsListView).getHeaderViewsCount();
            if ((realPosition >= 0) && (realPosition < getCount())) {
                MarketBaseActivity localMarketBaseActivity = getActivity2();
                Object object = getItem(realPosition);
                if ((object instanceof AppInfo) && (localMarketBaseActivity != null)) {
                    AppInfo appInfo = (AppInfo) object;
                    appInfo.setListPosition(realPosition);
                    if (!appInfo.isClickDisabled()) {
                        Analytics.onEvent(getItemClickStatId());
                        openDetails(appInfo);
                    }
                    AppCache.getInstance().record(appInfo);
                }
            }
        }
    }

    /**
     * Apps with detail type 2 open a web details view. Any other type starts AppDetailsActivity
     * with the app as EXTRA_DATA and data type 1.
     */
    public void openDetails(AppInfo appInfo) {
        if (appInfo.getDetailType() == 2) {
            AppInstaller.openWebDetails(getActivity2(), appInfo);
        } else {
            Intent localIntent = new Intent(getActivity2(), AppDetailsActivity.class);
            localIntent.putExtra("EXTRA_DATA_TYPE", 1);
            localIntent.putExtra("EXTRA_DATA", appInfo);
            getActivity2().startActivity(localIntent);
        }
    }

    /**
     * Returns true only when the header-adjusted row is a FeedContent with one of the handled view
     * types, after sending that row's task to ActionDispatcher. Other types, positions outside the
     * range, or no feed rows at all return false, so onItemClick takes over.
     */
    protected boolean handleClick(int paramInt) {
        boolean handled = true;
        if (!hasItems()) {
            handled = false;
        } else {
            int realPosition = paramInt;
            if (getListView() instanceof ListView)
                realPosition -= ((ListView) getListView()).getHeaderViewsCount();
            if ((realPosition >= 0) && (realPosition < getCount())) {
                Object localObject = getItem(realPosition);
                if (!(localObject instanceof FeedContent)) {
                    handled = false;
                } else {
                    FeedContent feedContent = (FeedContent) localObject;
                    Analytics.onEvent(getStatId(realPosition, 0));
                    feedContent.setTask((AppTask) feedContent.getTask());
                    // The type comes from the list's getItemViewType. Types 11, 12, 13 and 20
                    // first log their own analytics event, while 5, 10, 24 and 25 only dispatch.
                    switch (getItemViewType(realPosition)) {
                        case 5:
                        case 10: {
                            AppListItem appListItem = (AppListItem) feedContent;
                            ActionDispatcher.getInstance().dispatch(appListItem.getTask(), realPosition, getActivity2(), 1, appListItem.getId());
                            break;
                        }
                        case 11:
                            Analytics.onEvent(TopicHolder.getStatId((FollowableItem) feedContent));
                            ActionDispatcher.getInstance().dispatch(feedContent.getTask(), realPosition, getActivity2(), 1, feedContent.getId());
                            break;
                        case 12:
                            Analytics.onEvent(25165839L);
                            ActionDispatcher.getInstance().dispatch(feedContent.getTask(), realPosition, getActivity2(), 1, feedContent.getId());
                            break;
                        case 13:
                            Analytics.onEvent(25165835L);
                            ActionDispatcher.getInstance().dispatch(feedContent.getTask(), realPosition, getActivity2(), 1, feedContent.getId());
                            break;
                        case 20:
                            Analytics.onEvent(25165844L);
                            ActionDispatcher.getInstance().dispatch(feedContent.getTask(), realPosition, getActivity2(), 1, feedContent.getId());
                            break;
                        case 24:
                        case 25:
                            ActionDispatcher.getInstance().dispatch(feedContent.getTask(), realPosition, getActivity2(), 1, feedContent.getId());
                            break;
                        default:
                            handled = false;
                            break;
                    }
                }
            } else {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public void onDownloadInfoChanged(DownloadInfo paramDownloadInfo) {
        refreshAppItem(paramDownloadInfo.getId());
    }

    @Override
    public void onDownloadStateChanged(long[] ids, int state, int previousState) {
        // A change to one download redraws just that row, while a batch change rebuilds the whole
        // list.
        if (ids.length == 1) {
            refreshAppItem(ids[0]);
        } else {
            refreshAdapter();
        }
    }

    @Override
    public void onDownloadProgress(long appId, long current, long total) {
        refreshAppItem(appId);
    }

    /**
     * Before the full refresh, a special first view is given a null name update so its own state
     * is reset too.
     */
    @Override
    public void onDownloadsRemoved(long[] arrayOfLong) {
        if (isFirstItemExpected())
            updateItemView((String) null, getItems().get(0));
        refreshAdapter();
    }

    @Override
    public void onPackageInstalled(PackageInfo paramPackageInfo, boolean paramBoolean) {
        refreshPackageItem(paramPackageInfo.packageName);
    }

    @Override
    public void onPackageRemoved(String paramString, boolean paramBoolean) {
        refreshPackageItem(paramString);
    }

    @Override
    public void onAppUpdateChecked(int paramInt1, int paramInt2, String paramString, boolean paramBoolean) {
        refreshAdapter();
    }

    @Override
    public void onUpdateCountChanged(int paramInt) {
    }

    @Override
    public void onAppStateChanged(long paramLong) {
        refreshAppItem(paramLong);
    }

    /**
     * Only calls with a false flag redraw the row.
     */
    @Override
    public void onAppInstalled(long paramLong, boolean paramBoolean) {
        if (!paramBoolean)
            refreshAppItem(paramLong);
    }

    @Override
    public void onAppUpdated(long paramLong) {
        refreshAppItem(paramLong);
    }

    /**
     * Builds or rebinds the holder for one row, switching on the same type that resolveViewType
     * gives getViewTypeFor, so the holder class matches the recycled view the list hands back. For
     * example, view type 9 builds an app card and 31 to 34 all build a RecommendHolder. Unmatched
     * types go to createExtraItem.
     */
    @Override
    protected BindableView createItem(int paramInt1, int paramInt2, int paramInt3, BindableView paramBindableView) {
        Object localObject1 = getItem(paramInt1, paramInt2, paramInt3);
        BindableView localBindableView;
        switch (resolveViewType(localObject1, paramInt1, paramInt2, paramInt3)) {
            case 5:
                localBindableView = createAppRowItem(localObject1, paramInt1, paramInt3, paramBindableView);
                break;
            case 6:
                localBindableView = createGridItem(localObject1, paramInt1, paramInt3, paramBindableView);
                break;
            case 7:
            case 8:
                localBindableView = createArticleItem(localObject1, paramInt1, paramInt3, paramBindableView);
                break;
            case 9:
                localBindableView = createAppCardItem(paramInt1, paramInt2, paramInt3, paramBindableView);
                break;
            case 10:
                localBindableView = createAppListItem(localObject1, paramInt1, paramInt3, paramBindableView);
                break;
            case 11:
                localBindableView = createTopicItem(localObject1, paramInt1, paramInt3, paramBindableView);
                break;
            case 12:
                localBindableView = createSubjectItem(localObject1, paramInt1, paramInt2, paramInt3, paramBindableView);
                break;
            case 13:
                localBindableView = createSubjectListItem(localObject1, paramInt1, paramInt3, paramBindableView);
                break;
            case 14:
            case 15:
            case 18:
                localBindableView = createAppGroupRowItem(paramInt1, paramBindableView);
                break;
            case 16:
            case 17:
                // Types 16 and 17 are built by FeedViewFactory. A new ItemIdProvider is given only
                // when no recycled view exists.
                localBindableView = FeedViewFactory.create(activity, null, listPage, getItem(paramInt1), paramBindableView, paramInt1,
                        paramBindableView == null ? new ItemIdProvider() : null);
                break;
            case 19:
                localBindableView = createFeatureItem(localObject1, paramInt1, paramBindableView);
                break;
            case 20:
                localBindableView = createCollectionCardItem(localObject1, paramInt1, paramInt3, paramBindableView);
                break;
            case 21:
                localBindableView = createSliderItem(localObject1, paramInt1, paramBindableView);
                break;
            case 22:
                localBindableView = createVideoItem(paramInt1, paramBindableView);
                break;
            case 23:
                localBindableView = createActivityItem(paramInt1, paramBindableView);
                break;
            case 24:
            case 25:
                localBindableView = createArticleSliderItem(paramInt1, paramBindableView);
                break;
            case 26:
                localBindableView = createVoteItem(paramInt1, paramBindableView);
                break;
            case 27:
                localBindableView = createCollectionItem(paramInt1, paramBindableView);
                break;
            case 28:
                localBindableView = createSearchCardItem(paramInt1, paramBindableView);
                break;
            case 29:
                localBindableView = createPromoItem(paramInt1, paramBindableView);
                break;
            case 30:
                localBindableView = createCardBannerItem(paramInt1, paramBindableView);
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                localBindableView = createRecommendItem(paramInt1, paramBindableView);
                break;
            case 35:
                localBindableView = createSpecialCardItem(paramInt1, paramBindableView);
                break;
            case 36:
                localBindableView = createSpecialListItem(paramInt1, paramBindableView);
                break;
            default:
                localBindableView = createExtraItem(paramInt1, paramInt2, paramInt3, paramBindableView);
                break;
        }
        return localBindableView;
    }

    /**
     * Each builder below follows the same pattern. A row object of the wrong class gives null. A
     * recycled holder of the matching class is rebound with setData, and any other view causes a
     * fresh holder to be constructed. Position and view state are set in both cases.
     */
    public BindableView createCardBannerItem(int position, BindableView convertView) {
        Object item = getItem(position);
        CardBannerHolder holder;
        if (!(item instanceof CardBannerInfo)) {
            holder = null;
        } else {
            CardBannerInfo info = (CardBannerInfo) item;
            if (convertView instanceof CardBannerHolder) {
                holder = (CardBannerHolder) convertView;
                holder.setData(info);
            } else {
                holder = new CardBannerHolder(getActivity2(), info, this, false);
            }
            holder.setPosition(position);
            holder.updateViews();
        }
        return holder;
    }

    /**
     * The holder's root view is also passed to the tab page for tracking whenever one is set.
     */
    public BindableView createRecommendItem(int position, BindableView convertView) {
        Object item = getItem(position);
        RecommendHolder holder;
        if (!(item instanceof AppGroupInfo)) {
            holder = null;
        } else {
            AppGroupInfo info = (AppGroupInfo) item;
            if (convertView instanceof RecommendHolder) {
                holder = (RecommendHolder) convertView;
                holder.setData(info);
            } else {
                holder = new RecommendHolder(getActivity2(), info, this);
            }
            if (listPage != null) {
                listPage.trackView(holder.getRootView());
            }
            holder.setPosition(position);
            holder.setShowTopLine(shouldShowTopLine(position));
            holder.updateViews();
        }
        return holder;
    }

    public BindableView createSpecialCardItem(int position, BindableView convertView) {
        Object item = getItem(position);
        SpecialCardHolder holder;
        if (!(item instanceof SpecialCardInfo)) {
            holder = null;
        } else {
            SpecialCardInfo info = (SpecialCardInfo) item;
            if (convertView instanceof SpecialCardHolder) {
                holder = (SpecialCardHolder) convertView;
                holder.setData(info);
            } else {
                holder = new SpecialCardHolder(getActivity2(), info, this, false, info.getStyle());
            }
            holder.setPosition(position);
            holder.setShowTopLine(shouldShowTopLine(position));
            holder.updateViews();
        }
        return holder;
    }

    public BindableView createSpecialListItem(int position, BindableView convertView) {
        Object item = getItem(position);
        SpecialListHolder holder;
        if (!(item instanceof SpecialListInfo)) {
            holder = null;
        } else {
            SpecialListInfo info = (SpecialListInfo) item;
            if (convertView instanceof SpecialListHolder) {
                holder = (SpecialListHolder) convertView;
                holder.setData(info);
            } else {
                holder = new SpecialListHolder(getActivity2(), info, this, false, info.getStyle());
            }
            holder.setPosition(position);
            holder.setShowTopLine(shouldShowTopLine(position));
            holder.updateViews();
        }
        return holder;
    }

    public BindableView createPromoItem(int position, BindableView convertView) {
        Object item = getItem(position);
        PromoHolder holder;
        if (!(item instanceof PromoInfo)) {
            holder = null;
        } else {
            // The top-line flag is computed before construction, so a new holder receives it in
            // its constructor, and it is set again below for a recycled one.
            boolean showTopLine = shouldShowTopLine(position);
            PromoInfo info = (PromoInfo) item;
            if (convertView instanceof PromoHolder) {
                holder = (PromoHolder) convertView;
                holder.setData(info);
            } else {
                holder = new PromoHolder(getActivity2(), info, this, showTopLine);
            }
            if (listPage != null) {
                listPage.trackView(holder.getRootView());
            }
            holder.setPosition(position);
            holder.setShowTopLine(showTopLine);
            holder.updateViews();
        }
        return holder;
    }

    public BindableView createSearchCardItem(int position, BindableView convertView) {
        Object item = getItem(position);
        SearchCardHolder holder;
        if (!(item instanceof SearchCardInfo)) {
            holder = null;
        } else {
            SearchCardInfo info = (SearchCardInfo) item;
            if (convertView instanceof SearchCardHolder) {
                holder = (SearchCardHolder) convertView;
                holder.setData(info);
            } else {
                holder = new SearchCardHolder(getActivity2(), info, this, false);
            }
            holder.setPosition(position);
            holder.setShowTopLine(shouldShowTopLine(position));
            holder.updateViews();
        }
        return holder;
    }

    public BindableView createCollectionItem(int position, BindableView convertView) {
        Object item = getItem(position);
        CollectionHolder holder;
        if (!(item instanceof CollectionItem)) {
            holder = null;
        } else {
            boolean showTopLine = shouldShowTopLine(position);
            CollectionItem info = (CollectionItem) item;
            if (convertView instanceof CollectionHolder) {
                holder = (CollectionHolder) convertView;
                holder.setData(info);
            } else {
                holder = new CollectionHolder(getActivity2(), info, this, showTopLine);
            }
            if (listPage != null) {
                listPage.trackView(holder.getRootView());
            }
            holder.setPosition(position);
            holder.setShowTopLine(showTopLine);
            holder.updateViews();
        }
        return holder;
    }

    public BindableView createVoteItem(int position, BindableView convertView) {
        Object item = getItem(position);
        VoteHolder holder;
        if (!(item instanceof VoteInfo)) {
            holder = null;
        } else {
            VoteInfo info = (VoteInfo) item;
            if (convertView instanceof VoteHolder) {
                holder = (VoteHolder) convertView;
                holder.setData(info);
            } else {
                holder = new VoteHolder(getActivity2(), this, info, false);
            }
            holder.setPosition(position);
            holder.updateViews();
        }
        return holder;
    }

    /**
     * An article with a null or empty article list gives null. Only an ArticleSliderHolder is
     * reused, and it is reset after new data is set so that earlier state does not carry over.
     */
    public BindableView createArticleSliderItem(int position, BindableView convertView) {
        Object item = getItem(position);
        ArticleHolder holder;
        if (!(item instanceof ArticleInfo)) {
            holder = null;
        } else {
            ArticleInfo info = (ArticleInfo) item;
            if (info.getArticles() != null && info.getArticles().size() != 0) {
                if (convertView instanceof ArticleSliderHolder) {
                    holder = (ArticleHolder) convertView;
                    holder.setData(info);
                    holder.reset();
                } else {
                    holder = new ArticleSliderHolder(getActivity2(), info, this, false, new ItemIdProvider());
                }
                if (listPage != null) {
                    listPage.trackView(holder.getContentView());
                }
                holder.setPosition(position);
                holder.updateViews();
            } else {
                holder = null;
            }
        }
        return holder;
    }

    /**
     * Hook that lets subclasses supply a different object to createAppCardItem. By default it
     * resolves the row in the same way as getItem.
     */
    protected Object getAppItem(int position, int section, int offset) {
        return getItem(position, section, offset);
    }

    protected BindableView createActivityItem(int position, BindableView convertView) {
        Object item = getItem(position);
        ActivityHolder holder;
        if (!(item instanceof ActivityItem)) {
            holder = null;
        } else {
            ActivityItem info = (ActivityItem) item;
            if (convertView instanceof ActivityHolder) {
                holder = (ActivityHolder) convertView;
                holder.setData(info);
            } else {
                holder = new ActivityHolder(activity, getListView(), info, false, false, this);
            }
        }
        return holder;
    }

    /**
     * A recycled card keeps its RecommendPanel, which is only repositioned and rebound. A new card
     * gets a panel wired to this adapter, along with the app's recommend list. The card is always
     * collapsed before binding, so an expanded recycled card does not keep its expansion.
     */
    protected BindableView createAppCardItem(int position, int section, int offset, BindableView convertView) {
        Object item = getAppItem(position, section, offset);
        AppCardBase card;
        if (!(item instanceof AppInfo)) {
            card = null;
        } else {
            AppInfo info = (AppInfo) item;
            RecommendPanel panel;
            if (convertView instanceof AppCardBase) {
                card = (AppCardBase) convertView;
                card.setData(info);
                panel = card.getRecommendPanel();
                panel.setPosition(position);
                panel.setData(info);
            } else {
                card = new AppCardBase(getActivity2(), this, info);
                card.setOnActionListener(this);
                panel = new RecommendPanel(getActivity2(), card, this, info);
                panel.setPosition(position);
                panel.setListener(this);
                card.setRecommendPanel(panel);
                panel.setRecommendApps(info.getRecommendApps());
            }
            card.setExpanded(false);
            panel.updateViews();
            bindAppCard(position, card, info);
            // The 200 ms delay gives the card time to be laid out. Until then, itemHeight stays 0
            // and expandRecommend uses its 50 dp fallback.
            final AppCardBase target = card;
            // Remember the row height once it has been laid out
            getActivity2().runDelayed(new Runnable() {
                @Override
                public void run() {
                    SectionedListAdapter.this.itemHeight = target.getRootView().getHeight();
                }
            }, 200L);
        }
        return card;
    }

    /**
     * Fills the card's text from the app. The status text comes from AppManager.getStatusText
     * using version code, id, package name and update visibility. The action listener is set again
     * here for recycled cards.
     */
    protected void bindAppCard(int position, AppCardBase card, AppInfo info) {
        card.setTitle(info.getName());
        card.setStatusText(AppManager.getStatusText(getActivity2(), info.getVersionCode(), info.getId(), info.getPackageName(), info.isUpdateVisible()));
        card.setSizeText(info.getSizeText());
        card.setDescription(info.getBrief(), (Drawable) null);
        card.setTitleColor(getActivity2().loadColor(R.color.item_content));
        card.setDescriptionColor(card.getDefaultTextColor());
        card.setOnActionListener(this);
    }

    /**
     * After a download-type action, turns the row into an expanded recommend card. This happens
     * only when isRecomEnabled is true, the app is marked recom and not hit, and the network is
     * not disabled. On the UI thread, a detached view is skipped. Otherwise the item type becomes
     * 9, a new RatingInfo is attached, the list is notified, and the view expands from the
     * measured card height or to 50 dp.
     */
    protected void expandRecommend(final ItemListener<?> view, final AppInfo item, final long appId) {
        Logger.info(new StringBuilder().append("expandRecommend RecomEnabled=").append(isRecomEnabled()).append(",item.isRecom()=")
                .append(item.isRecom()).append(",!item.isHitItem()").append(!item.isHitItem()).toString());
        if (isRecomEnabled() && item.isRecom() && !item.isHitItem() && !MarketApplication.isNetworkDisabled()) {
            getActivity2().runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (view != null && !view.isDetached()) {
                        item.setItemType(9);
                        RatingInfo info = new RatingInfo();
                        info.setAppId(appId);
                        info.setPackageName(item.getPackageName());
                        item.setRatingInfo(info);
                        SectionedListAdapter.this.notifyDataSetChanged();
                        if (SectionedListAdapter.this.itemHeight == 0) {
                            view.expandToHeight(SectionedListAdapter.this.getActivity2().dip2px(50.0F));
                        } else {
                            view.expandFrom(SectionedListAdapter.this.itemHeight, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Default false, which makes expandRecommend do nothing unless a subclass turns it on.
     */
    protected boolean isRecomEnabled() {
        return false;
    }

    protected BindableView createVideoItem(int position, BindableView convertView) {
        Object item = getItem(position);
        VideoHolder holder;
        if (!(item instanceof BannerVideoInfo)) {
            holder = null;
        } else {
            boolean showTopLine = shouldShowTopLine(position);
            BannerVideoInfo info = (BannerVideoInfo) item;
            if (convertView instanceof VideoHolder) {
                holder = (VideoHolder) convertView;
                holder.setData(info);
            } else {
                holder = new VideoHolder(getActivity2(), getListView(), this, info, false, showTopLine);
            }
            if (listPage != null) {
                holder.setListPage(listPage);
            }
            holder.setPosition(position);
            holder.updateViews();
            holder.setShowTopLine(showTopLine);
        }
        return holder;
    }

    // The divider is hidden below banner-like rows and under a page header that has content
    private boolean shouldShowTopLine(int position) {
        // For example, at position 4, a row at position 3 of type 22 hides the divider, while type
        // 5 shows it. At position 0, the line is hidden only when the scroll callback is one of
        // the three page kinds and its header data has content, and it is shown when there is no
        // callback.
        boolean show = true;
        if (position != 0) {
            int previousType = getViewTypeAt(position - 1);
            show = previousType != -1 && previousType != 21 && previousType != 22 && previousType != 29 && previousType != 27
                    && previousType != 35 && previousType != 36 && previousType != 31 && previousType != 33
                    && previousType != 34 && previousType != 32 && previousType != 28;
        } else if (scrollCallback != null) {
            if (scrollCallback instanceof ListHeaderPage) {
                if (ListHelper.hasHeaderContent(((ListHeaderPage) scrollCallback).getHeaderData())) {
                    show = false;
                }
            } else if (scrollCallback instanceof TabListPage) {
                if (ListHelper.hasHeaderContent(((TabListPage) scrollCallback).getHeaderData())) {
                    show = false;
                }
            } else if (scrollCallback instanceof GroupListPage && ListHelper.hasHeaderContent(((GroupListPage) scrollCallback).getHeaderData())) {
                show = false;
            }
        }
        return show;
    }

    protected BindableView createSliderItem(Object item, int position, BindableView convertView) {
        SliderHolder holder;
        if (!(item instanceof SliderInfo)) {
            holder = null;
        } else {
            boolean showTopLine = shouldShowTopLine(position);
            SliderInfo info = (SliderInfo) item;
            if (convertView instanceof SliderHolder) {
                holder = (SliderHolder) convertView;
                holder.setData(info);
            } else {
                holder = new SliderHolder(getActivity2(), getListView(), this, info, false, showTopLine) {};
            }
            holder.setShowTopLine(showTopLine);
            holder.setPosition(position);
        }
        return holder;
    }

    protected BindableView createFeatureItem(Object item, int position, BindableView convertView) {
        FeatureViewHolder holder;
        if (!(item instanceof SubscribeInfo)) {
            holder = null;
        } else {
            SubscribeInfo info = (SubscribeInfo) item;
            if (convertView instanceof FeatureViewHolder) {
                holder = (FeatureViewHolder) convertView;
                holder.setData(info);
            } else {
                holder = new FeatureViewHolder(getActivity2(), this, info);
            }
            holder.setPosition(position);
            holder.updateViews();
        }
        return holder;
    }

    /**
     * The stat-id override captures the offset at construction. A recycled holder keeps reporting
     * ids for that first offset, and only its data and position change.
     */
    protected BindableView createAppListItem(Object item, int position, final int offset, BindableView convertView) {
        AppListHolder holder;
        if (!(item instanceof AppListItem)) {
            holder = null;
        } else {
            AppListItem info = (AppListItem) item;
            if (convertView instanceof AppListHolder) {
                holder = (AppListHolder) convertView;
                holder.setData(info);
            } else {
                holder = new AppListHolder(getActivity2(), getListView(), info, false, false, this) {
                    @Override
                    public long getItemStatId(int i) {
                        return SectionedListAdapter.this.getStatId(offset, i);
                    }
                };
            }
            holder.setPosition(position);
        }
        return holder;
    }

    /**
     * Binds a topic row, then prepares the counter, requests a layout and starts the counter in
     * that order, so the counter is started after the rebound view has been asked to measure
     * again.
     */
    private BindableView createTopicItem(Object item, int position, final int offset, BindableView convertView) {
        TopicHolder holder;
        if (!(item instanceof FollowableItem)) {
            holder = null;
        } else {
            FollowableItem info = (FollowableItem) item;
            if (convertView instanceof TopicHolder) {
                holder = (TopicHolder) convertView;
                holder.bind(info);
            } else {
                holder = new TopicHolder(getActivity2(), getListView(), false, false, this, info) {
                    @Override
                    public long getItemStatId(int i) {
                        return SectionedListAdapter.this.getStatId(offset, i);
                    }
                };
            }
            holder.setPosition(position);
            holder.updateViews();
            holder.prepareCounter();
            holder.getRootView().requestLayout();
            holder.startCounter();
        }
        return holder;
    }

    private BindableView createSubjectItem(Object item, final int position, final int section, final int offset, BindableView convertView) {
        SubjectHolder holder;
        if (!(item instanceof SubjectItem)) {
            holder = null;
        } else {
            SubjectItem info = (SubjectItem) item;
            if (convertView instanceof SubjectHolder) {
                holder = (SubjectHolder) convertView;
                // A recycled holder gets a copy of the item, so later edits through the holder do
                // not touch the object shared with other rows.
                holder.setData(SubjectItem.copyOf(info));
            } else {
                holder = new SubjectHolder(getActivity2(), getListView(), this, info, false, false) {
                    @Override
                    public long getItemStatId(int i) {
                        return SectionedListAdapter.this.getStatId(offset, i);
                    }

                    @Override
                    protected void onSubscribeUpdated(SubscribeInfo subscribeInfo) {
                        Object current = getData();
                        if (current instanceof SubjectItem) {
                            SubjectItem subject = (SubjectItem) current;
                            subject.setSubscribeCount(subscribeInfo.getSubscribeCount());
                            subject.setSubscribeState(subscribeInfo.getSubscribeState());
                            subject.setSubscribeText(subscribeInfo.getSubscribeText());
                            int index = 0;
                            while (true) {
                                if (index >= SectionedListAdapter.this.items.size()) {
                                    index = -1;
                                    break;
                                }
                                if (SectionedListAdapter.this.items.get(index).getId() == subject.getId()) {
                                    break;
                                }
                                index++;
                            }
                            if (-1 != index) {
                                SectionedListAdapter.this.items.set(index, subject);
                            }
                        }
                    }
                };
            }
            holder.setPosition(position);
            holder.updateViews();
            final SubjectHolder target = holder;
            getActivity2().runOnUi(new Runnable() {
                @Override
                public void run() {
                    target.refreshImage();
                }
            });
            holder.updateExtras();
            holder.getRootView().setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_list_item));
            holder.getRootView().invalidate();
            holder.updateFooter();
        }
        return holder;
    }

    private BindableView createSubjectListItem(Object item, int position, final int offset, BindableView convertView) {
        SubjectListHolder holder;
        if (!(item instanceof SubjectListInfo)) {
            holder = null;
        } else {
            SubjectListInfo info = (SubjectListInfo) item;
            if (convertView instanceof SubjectListHolder) {
                holder = (SubjectListHolder) convertView;
                holder.setData(info);
            } else {
                holder = new SubjectListHolder(getActivity2(), getListView(), info, false, false, this) {
                    @Override
                    public long getItemStatId(int i) {
                        return SectionedListAdapter.this.getStatId(offset, i);
                    }
                };
            }
            holder.setPosition(position);
        }
        return holder;
    }

    /**
     * AppListHolder is itself an AppRowHolder, so it is excluded explicitly to avoid binding a
     * plain row into a list holder. Type 2 rows hide the action button. For other rows with an app
     * attached, the status text is set only when it is non-empty.
     */
    private BindableView createAppRowItem(Object item, int position, final int offset, BindableView convertView) {
        AppRowHolder holder;
        if (!(item instanceof AppListItem)) {
            holder = null;
        } else {
            AppListItem info = (AppListItem) item;
            if (convertView instanceof AppRowHolder && !(convertView instanceof AppListHolder)) {
                holder = (AppRowHolder) convertView;
                holder.setData(info);
            } else {
                holder = new AppRowHolder(getActivity2(), getListView(), info, this) {
                    @Override
                    public long getItemStatId(int i) {
                        return SectionedListAdapter.this.getStatId(offset, i);
                    }
                };
            }
            holder.setTitle(info.getTitle());
            if (info.getType() == 2) {
                holder.hideActionButton();
            } else if (info.getAppInfo() != null) {
                CharSequence sequence = AppManager.getStatusText(getActivity2(), info.getAppInfo().getVersionCode(), info.getAppInfo().getId(),
                        info.getAppInfo().getPackageName(), true);
                if (!TextUtils.isEmpty(sequence)) {
                    holder.setStatusText(sequence);
                }
            }
            holder.setPosition(position);
        }
        return holder;
    }

    private BindableView createCollectionCardItem(Object item, int position, final int offset, BindableView convertView) {
        CollectionCardHolder holder;
        if (!(item instanceof CollectionCardInfo)) {
            holder = null;
        } else {
            CollectionCardInfo info = (CollectionCardInfo) item;
            if (convertView instanceof CollectionCardHolder) {
                holder = (CollectionCardHolder) convertView;
                holder.setData(info);
            } else {
                holder = new CollectionCardHolder(activity, getListView(), this, info, false, false) {
                    @Override
                    public long getItemStatId(int i) {
                        return SectionedListAdapter.this.getStatId(offset, i);
                    }
                };
            }
            holder.setPosition(position);
            holder.updateViews();
        }
        return holder;
    }

    /**
     * Type 26 items give a ListFooterView for style 1 and a ListBannerHeader for other styles, and
     * type 29 gives a SingleAppHolder. All of their stat ids use the row position. An object that
     * is not an AppListItem gives null.
     */
    private BindableView createAppGroupRowItem(final int position, BindableView convertView) {
        ListFooterView holder = null;
        Object item = getItem(position);
        if (item instanceof AppListItem) {
            AppListItem info = (AppListItem) item;
            if (info.getType() == 26) {
                if (info.getStyle() == 1) {
                    if (convertView instanceof ListFooterView) {
                        holder = (ListFooterView) convertView;
                        holder.setData(info);
                    } else {
                        holder = new ListFooterView(activity, getListView(), info, false, false, this) {
                            @Override
                            public long getItemStatId(int i) {
                                return SectionedListAdapter.this.getStatId(position, i);
                            }
                        };
                    }
                } else if (convertView instanceof ListBannerHeader) {
                    holder = (ListBannerHeader) convertView;
                    holder.setData(info);
                } else {
                    holder = new ListBannerHeader(activity, getListView(), info, false, false, this) {
                        @Override
                        public long getItemStatId(int i) {
                            return SectionedListAdapter.this.getStatId(position, i);
                        }
                    };
                }
            } else if (info.getType() == 29) {
                if (convertView instanceof SingleAppHolder) {
                    holder = (SingleAppHolder) convertView;
                    holder.setData(info);
                } else {
                    holder = new SingleAppHolder(activity, getListView(), info, false, false, this) {
                        @Override
                        public long getItemStatId(int i) {
                            return SectionedListAdapter.this.getStatId(position, i);
                        }
                    };
                }
            } else {
                holder = null;
            }
            holder.bindItem(info);
            holder.setPosition(position);
        }
        return holder;
    }

    /**
     * Fallback for view types that createItem does not build itself. It hands the row to the
     * inherited getItemView.
     */
    protected BindableView createExtraItem(int position, int section, int offset, BindableView convertView) {
        return getItemView(position, section, offset, convertView);
    }

    public BindableView createGridItem(Object item, int position, int offset, BindableView convertView) {
        GridHolder holder;
        if (!(item instanceof GridInfo)) {
            holder = null;
        } else {
            GridInfo info = (GridInfo) item;
            if (convertView instanceof GridHolder) {
                holder = (GridHolder) convertView;
                holder.setData(info);
            } else {
                holder = new GridHolder(getActivity2(), getListView(), info, this, false);
            }
            holder.setPosition(position);
            holder.updateViews();
        }
        return holder;
    }

    /**
     * Like the article slider, a null or empty article list gives null. This builder also accepts
     * any recycled ArticleHolder and sets the article title.
     */
    private BindableView createArticleItem(Object item, int position, int offset, BindableView convertView) {
        ArticleHolder holder;
        if (!(item instanceof ArticleInfo)) {
            holder = null;
        } else {
            ArticleInfo info = (ArticleInfo) item;
            if (info.getArticles() != null && info.getArticles().size() != 0) {
                if (convertView instanceof ArticleHolder) {
                    holder = (ArticleHolder) convertView;
                    holder.setData(info);
                    holder.reset();
                } else {
                    holder = new ArticleHolder(getActivity2(), info, this, false, new ItemIdProvider());
                }
                trackListPageView(holder.getContentView());
                holder.setPosition(position);
                holder.setTitle(info.getTitle());
                holder.updateViews();
            } else {
                holder = null;
            }
        }
        return holder;
    }

    protected int getExtraCountFor() {
        return 0;
    }

    protected int getHeaderId(int paramInt) {
        return 0;
    }

    protected long getStatId(int paramInt1, int paramInt2) {
        return 0L;
    }

    protected void trackListPageView(View view) {
        if (listPage != null) {
            listPage.trackView(view);
        }
    }

    /**
     * Only blocks new pages through canLoadMore. It does not cancel a load already in progress.
     */
    public void pauseLoading() {
        this.loadingPaused = true;
    }

    public void resumeLoading() {
        this.loadingPaused = false;
    }

    public void refreshAdapter() {
        getActivity2().refreshAdapter(this);
    }

    /**
     * Adds the section unless isSameSection matches an existing one, and returns the number of
     * rows added. A new section contributes its item count, while a duplicate contributes whatever
     * getSectionSize reports for it, which is 0 by default. Because isSameSection defaults to
     * false, every section is appended unless a subclass overrides it.
     */
    protected int addSection(SectionData section) {
        int found = 0;
        SectionData existing = null;
        for (int index = 0; index < sections.size(); index++) {
            existing = sections.get(index);
            if (isSameSection(section, existing)) {
                found = 1;
                break;
            }
        }
        return found == 0 && sections.add(section) ? section.getItemCount() : getSectionSize(existing, section);
    }

    /**
     * Sections for which isEmptySection is true are skipped and add nothing. A null list returns
     * 0.
     */
    protected int addSections(List<SectionData> list) {
        int added = 0;
        if (list != null) {
            for (SectionData section : list) {
                added = !isEmptySection(section) ? addSection(section) + added : added;
            }
        }
        return added;
    }

    /**
     * Sections are replaced and the list refreshed on the UI thread. A call made on that thread
     * runs at once, and a call from any other thread is posted.
     */
    public final void updateSections(final List<SectionData> list) {
        if (activity.getUiThreadId() == android.os.Process.myTid()) {
            applySectionsAndNotify(list);
        } else {
            activity.runOnUi(new Runnable() {
                @Override
                public void run() {
                    SectionedListAdapter.this.applySectionsAndNotify(list);
                }
            });
        }
    }

    /**
     * Clears the failure flag and the feed placements, so feed rows are placed again against the
     * new sections. Passing the same list instance keeps the sections but still recounts them. A
     * null list zeroes both counts. Only the final line sets hasMore, so an empty list in section
     * mode ends paging.
     */
    private void applySections(List<SectionData> list) {
        loadFailed = false;
        insertedItems.clear();
        if (sections != list) {
            sections.clear();
            addSections(list);
        }
        if (list != null) {
            totalCount = list.size();
            mLoadedCount = 0;
            for (SectionData section : list) {
                mLoadedCount += section.getItemCount();
            }
        } else {
            totalCount = 0;
            mLoadedCount = 0;
        }
        hasMore = isCountByItems() ? mLoadedCount >= getPageSize() : totalCount >= getSectionPageSize();
    }

    private void applySectionsAndNotify(List<SectionData> list) {
        applySections(list);
        getActivity2().refreshAdapter(this);
    }

    /**
     * New feed items are appended after the existing ones, with positions shifted by the current
     * size. For example, with 3 items present, an incoming item at position 0 becomes position 3.
     * fixInvalidPositions then moves any position past the loaded data to the end.
     */
    protected void addFeedContents(List<FeedContent> list) {
        if (list != null && list.size() > 0) {
            if (items == null) {
                items = new CopyOnWriteArrayList<>();
            }
            if (items.size() > 0) {
                for (FeedContent content : list) {
                    content.setPosition(content.getPosition() + items.size());
                }
            }
            items.addAll(list);
            getAppManager().attachFeedContents(items);
            if (items.size() > 0) {
                fixInvalidPositions(items);
            }
        }
    }

    protected boolean isFeatureMode() {
        return true;
    }

    // Moves items whose position lies beyond the loaded data to the end of the list
    protected void fixInvalidPositions(List<FeedContent> list) {
        if (list != null) {
            int limit;
            if (isFeatureMode()) {
                limit = sections != null ? sections.size() : 0;
            } else {
                limit = 0;
                for (SectionData section : sections) {
                    limit = section.getItemCount() + limit;
                }
            }
            for (FeedContent content : list) {
                if (content.getPosition() < limit && !content.isAppended()) {
                    continue;
                }
                content.setPosition(limit);
                content.setAppended(true);
                Logger.warn("Invalid banner position update pos " + limit + ", id " + content.getId());
            }
        }
    }

    public final void updateFeedContents(final List<FeedContent> list) {
        if (activity.getUiThreadId() == android.os.Process.myTid()) {
            applyFeedContentsAndNotify(list);
        } else {
            activity.runOnUi(new Runnable() {
                @Override
                public void run() {
                    SectionedListAdapter.this.applyFeedContentsAndNotify(list);
                }
            });
        }
    }

    /**
     * Sections are applied before feed contents, so fixInvalidPositions measures against the new
     * sections. A single refresh covers both.
     */
    public final void updateAll(final List<SectionData> sectionList, final List<FeedContent> feedList) {
        if (activity.getUiThreadId() == android.os.Process.myTid()) {
            applyAll(sectionList, feedList);
        } else {
            activity.runOnUi(new Runnable() {
                @Override
                public void run() {
                    SectionedListAdapter.this.applyAll(sectionList, feedList);
                }
            });
        }
    }

    private void applyAll(List<SectionData> sectionList, List<FeedContent> feedList) {
        applySections(sectionList);
        applyFeedContents(feedList);
        getActivity2().refreshAdapter(this);
    }

    private void applyFeedContentsAndNotify(List<FeedContent> list) {
        applyFeedContents(list);
        getActivity2().refreshAdapter(this);
    }

    /**
     * A null list, or the list already held, leaves the feed rows unchanged. Otherwise the old
     * rows and placements are cleared first, so the incoming positions are kept as they are,
     * without the append shift.
     */
    private void applyFeedContents(List<FeedContent> list) {
        loadFailed = false;
        if (list != null && items != list) {
            if (items != null) {
                items.clear();
            }
            insertedItems.clear();
            addFeedContents(list);
        }
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    protected boolean canLoadMore(int paramInt1, int paramInt2) {
        return !loadingPaused;
    }

    /**
     * Fetches the next page, starting from the loaded item total or the section total. When
     * hasExtraSection is true, it also collects feed rows, which are added on the UI thread.
     * loaded counts items in item mode and sections otherwise, and in both cases it is compared
     * with getSectionPageSize. For example, 10 of 10 keeps hasMore true and 6 of 10 ends paging.
     * The return value is the row count from addSections.
     */
    @Override
    protected int loadMore(int paramInt1, int paramInt2) {
        int pageSize = getSectionPageSize();
        // Vectors are synchronized, and feedContents is read later by the posted runnable.
        List<SectionData> list = new Vector<>(pageSize);
        final List<FeedContent> feedContents = new Vector<>();
        int start;
        if (isCountByItems()) {
            start = mLoadedCount;
        } else {
            start = this.totalCount;
        }
        int resultCode = hasExtraSection() ? loadSectionPage(list, feedContents, start, pageSize) : loadPage(list, start, pageSize);
        int loaded;
        if (isCountByItems()) {
            loaded = 0;
            for (SectionData section : list) {
                loaded = section.getItemCount() + loaded;
            }
            mLoadedCount += loaded;
            Logger.info("load more mLoadedCount " + mLoadedCount);
        } else {
            loaded = list.size();
            this.totalCount += loaded;
        }
        int added = loaded > 0 ? addSections(list) : 0;
        if (feedContents.size() > 0) {
            getActivity2().runOnUi(new Runnable() {
                @Override
                public void run() {
                    SectionedListAdapter.this.addFeedContents(feedContents);
                }
            });
        }
        Logger.debug("Rsp " + loaded + ", Cnt " + sections.size());
        if (loaded < pageSize) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        // On failure, paging is kept alive but paused, and the footer swaps its spinner for the
        // refresh button. retryLoad reverses both.
        if (!isLoadSucceeded(resultCode)) {
            hasMore = true;
            pauseLoading();
            getActivity2().runOnUi(new Runnable() {
                @Override
                public void run() {
                    SectionedListAdapter.this.refreshLayout.setVisibility(View.VISIBLE);
                    SectionedListAdapter.this.spinnerLayout.setVisibility(View.INVISIBLE);
                }
            });
        }
        return added;
    }

    protected boolean isLoadSucceeded(int resultCode) {
        return !ResponseCodes.isError(resultCode);
    }

    /**
     * Built once and cached. The refresh button calls retryLoad. The loading image is added with
     * WRAP_CONTENT size, centred in its parent and to the right of the loading text.
     */
    @Override
    public View getLoadingView(int i, View paramView, ViewGroup paramViewGroup) {
        if (loadMoreView == null) {
            View footView = getActivity2().inflate(R.layout.list_load_more);
            refreshButton = (Button) footView.findViewById(R.id.btn_refresh);
            refreshLayout = (RelativeLayout) footView.findViewById(R.id.layout_refresh);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    retryLoad();
                }
            });
            MarketImageView loadingImageView = new MarketImageView(getActivity2());
            loadingImageView.setImageDrawable(getActivity2().getDrawableRes(R.drawable.splash_loading));
            spinnerLayout = (RelativeLayout) footView.findViewById(R.id.relative_spinner_bg);
            TextView textView = (TextView) footView.findViewById(R.id.txt_loading);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(-2, -2);
            rl.addRule(13);
            rl.addRule(1, textView.getId());
            spinnerLayout.addView(loadingImageView, rl);
            loadMoreView = footView;
        }
        return loadMoreView;
    }

    @Override
    public View getPlaceholderView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        if (this.listEndView == null)
            this.listEndView = getActivity2().inflate(R.layout.list_to_end);
        return this.listEndView;
    }

    public boolean isSameSection(SectionData paramSectionData1, SectionData paramSectionData2) {
        return false;
    }

    /**
     * A section is skipped only when filtering is on and filterSection matches it.
     */
    protected boolean isEmptySection(SectionData paramSectionData) {
        return isFilterEnabled() && filterSection(paramSectionData);
    }

    protected int getSectionSize(SectionData paramSectionData1, SectionData paramSectionData2) {
        return 0;
    }

    protected boolean hasExtraSection() {
        return false;
    }

    protected int loadSectionPage(List<SectionData> paramList, List<FeedContent> paramList2, int paramInt1, int paramInt2) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return this.sections.toArray();
    }

    @Override
    public boolean isEnabled(int paramInt) {
        return true;
    }

    /**
     * Rebinds the pinned header or footer only when the first visible position falls in a
     * different section from last time, which keeps scrolling cheap. A title is set only for an
     * index inside the sections list. The header also gets the row count and extras, and the
     * footer gets the installed app. currentSection is then updated.
     */
    @Override
    public void updateSectionHeader(View paramView, int paramInt1, int paramInt2) {
        if ((paramView != null) && (paramView.getTag() instanceof SectionHeaderProvider)) {
            SectionHeaderProvider sectionHeader = (SectionHeaderProvider) paramView.getTag();
            int sectionIndex = getSectionForPosition(paramInt1);
            if (sectionIndex != currentSection) {
                if ((sections != null) && (sectionIndex >= 0) && (sectionIndex < sections.size())) {
                    sectionHeader.setTitle(getSectionTitle(sectionIndex));
                }
                sectionHeader.setItemCount(getCount(sectionIndex));
                sectionHeader.setExtra(isHeaderEnabled(sectionIndex), getSectionExtra(sectionIndex), getSectionIcon(sectionIndex));
                if (getListView() instanceof OverlayListView)
                    ((OverlayListView) getListView()).invalidateOverlay();
                currentSection = sectionIndex;
            }
        } else if ((paramView != null) && (paramView.getTag() instanceof SectionFooterProvider)) {
            SectionFooterProvider sectionFooter = (SectionFooterProvider) paramView.getTag();
            int sectionIndex = getSectionForPosition(paramInt1);
            if (sectionIndex != currentSection) {
                if ((sections != null) && (sectionIndex >= 0) && (sectionIndex < sections.size())) {
                    sectionFooter.setTitle(getSectionTitle(sectionIndex));
                }
                sectionFooter.setAppInfo(getInstalledApp(sectionIndex));
                if (getListView() instanceof OverlayListView)
                    ((OverlayListView) getListView()).invalidateOverlay();
                currentSection = sectionIndex;
            }
        }
    }

    protected InstalledAppInfo getInstalledApp(int paramInt) {
        return null;
    }

    /**
     * currentSection is reset before the change is published, so the pinned header is rebound
     * against the new data. A visible refresh button has its background applied again after the
     * change.
     */
    @Override
    public void notifyDataSetChanged() {
        currentSection = -1;
        super.notifyDataSetChanged();
        if ((refreshButton != null) && (refreshLayout.getVisibility() == View.VISIBLE)) {
            refreshButton.setBackgroundDrawable(activity.getDrawableRes(R.drawable.btn_blue));
        }
    }

    /**
     * The header offset is written only when it differs, which avoids extra work on each scroll
     * frame.
     */
    @Override
    protected void updateHeaderPosition(View paramView, int paramInt) {
        if ((paramView != null) && (paramView.getTag() instanceof SectionHeaderProvider)) {
            SectionHeaderProvider localSectionHeaderProvider = (SectionHeaderProvider) paramView.getTag();
            if (localSectionHeaderProvider.getOffset() != paramInt)
                localSectionHeaderProvider.setOffset(paramInt);
        }
    }

    protected boolean isHeaderEnabled(int paramInt) {
        return false;
    }

    protected int getSectionExtra(int paramInt) {
        return 0;
    }

    protected SectionHeaderProvider.Style getSectionIcon(int paramInt) {
        return null;
    }

    protected int getItemClickStatId() {
        return 0;
    }

    protected int getActionStatId(int paramInt) {
        return 0;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        return false;
    }

    /**
     * Only AppInfo rows take the rating. The rating is also stored by app id in ratings.
     */
    @Override
    public void onRatingChanged(int paramInt, long paramLong, RatingInfo paramRatingInfo) {
        Object localObject = getItem(paramInt);
        if (localObject instanceof AppInfo) {
            ((AppInfo) localObject).setRatingInfo(paramRatingInfo);
            this.ratings.put(paramLong, paramRatingInfo);
        }
    }

    /**
     * Carries out a card button action for its app. Download, update, resume and retry actions can
     * expand the recommend panel. A download for an app with detail type 2 opens web details and
     * does not start a download. Open also launches the app, and for download source 3 it checks
     * the account status on a background task, reloading the tasks and cancelling the download
     * when that status is not 0.
     */
    @Override
    public void onItemAction(ItemListener<?> itemListener) {
        if (itemListener instanceof AppCardBase) {
            AppCardBase appCardBase = (AppCardBase) itemListener;
            final AppInfo app = appCardBase.getData();
            long appId = app.getId();
            switch (appCardBase.getAction()) {
                case AppCardBase.ACTION_DOWNLOAD:
                    app.setListPosition(appCardBase.getPositionInList());
                    if (app.getDetailType() == 2) {
                        AppInstaller.openWebDetails(getActivity2(), app);
                        break;
                    }
                    Analytics.onEvent(getActionStatId(appCardBase.getAction()));
                    getStatusManager().startDownload(getActivity2(), app);
                    expandRecommend(itemListener, app, appId);
                    break;
                case AppCardBase.ACTION_PAUSE:
                    getStatusManager().pause(appId);
                    break;
                case AppCardBase.ACTION_INSTALL:
                    getStatusManager().install(appId);
                    break;
                case AppCardBase.ACTION_OPEN:
                    getActivity2().launchApp(app.getPackageName(), app.getId());
                    if (app.getDownloadSource() == 3) {
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (AccountStore.getInstance(SectionedListAdapter.this.getActivity2()).getStatus(app.getId()) != 0) {
                                    DownloadManager.getInstance(SectionedListAdapter.this.getActivity2()).reloadTasks();
                                    DownloadManager.getInstance(SectionedListAdapter.this.context).cancelDownload(app.getId());
                                }
                            }
                        });
                    }
                    break;
                case AppCardBase.ACTION_UPDATE:
                    Analytics.onEvent(getActionStatId(appCardBase.getAction()));
                    app.setListPosition(appCardBase.getPositionInList());
                    getStatusManager().startDownload(getActivity2(), app);
                    expandRecommend(itemListener, app, appId);
                    break;
                case AppCardBase.ACTION_RESUME:
                    getStatusManager().resume(appId);
                    expandRecommend(itemListener, app, appId);
                    break;
                case AppCardBase.ACTION_PAUSE_WAITING:
                    getStatusManager().pause(appId);
                    break;
                case AppCardBase.ACTION_RETRY:
                    Analytics.onEvent(getActionStatId(appCardBase.getAction()));
                    app.setListPosition(appCardBase.getPositionInList());
                    getStatusManager().resume(appId);
                    expandRecommend(itemListener, app, appId);
                    break;
                case AppCardBase.ACTION_VALIDATE:
                    getStatusManager().validate(appId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records the event, then marks the first subject or subscribe entry with the same subject id
     * as subscribed, with state 2, the done text and the new count. It refreshes once and returns,
     * so later matches are left untouched.
     */
    @Override
    public void onSubscribeChanged(FeatureViewHolder.SubscribeEvent event) {
        if (event != null) {
            AppSettings.getInstance(getActivity2()).record(event);
            if (hasItems()) {
                for (FeedContent content : items) {
                    if (content instanceof SubjectItem) {
                        SubjectItem subject = (SubjectItem) content;
                        if (event.getSubjectId() == subject.getSubjectId()) {
                            subject.setSubscribeState(2);
                            subject.setSubscribeText(getActivity2().getResString(R.string.subscribe_done));
                            subject.setSubscribeCount(event.getSubscribeCount());
                            getActivity2().refreshAdapter(this);
                            return;
                        }
                    } else if (content instanceof SubscribeGroup) {
                        SubscribeGroup subscribeGroup = (SubscribeGroup) content;
                        if (subscribeGroup.getSubscribes() != null) {
                            for (SubscribeInfo info : subscribeGroup.getSubscribes()) {
                                if (event.getSubjectId() == info.getSubjectId()) {
                                    info.setSubscribeState(2);
                                    info.setSubscribeText(getActivity2().getResString(R.string.subscribe_done));
                                    info.setSubscribeCount(event.getSubscribeCount());
                                    getActivity2().refreshAdapter(this);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a follow, not an unfollow, of a type 1 target raises the first matching row's follow
     * count by one and marks it followed.
     */
    @Override
    public void onFollowStateChanged(long paramLong, boolean paramBoolean) {
        if (hasItems() && this.items != null) {
            for (FeedContent localObject : this.items) {
                if (localObject instanceof ListItem) {
                    ListItem localListItem = (ListItem) localObject;
                    if ((paramLong == localListItem.getTargetId()) && (localListItem.getTargetType() == 1) && paramBoolean) {
                        localListItem.setFollowCount(localListItem.getFollowCount() + 1L);
                        localListItem.setFollowed(true);
                        getActivity2().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onLiked(long paramLong) {
        if (hasItems() && this.items != null) {
            for (FeedContent localObject : this.items) {
                if (localObject instanceof ListItem) {
                    ListItem localListItem = (ListItem) localObject;
                    if ((paramLong == localListItem.getTargetId()) && (localListItem.getTargetType() == 1)) {
                        localListItem.setLikeCount(localListItem.getLikeCount() + 1);
                        getActivity2().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sets the count outright rather than adding to it, and only for rows whose target type is 2
     * or 3.
     */
    @Override
    public void onCountChanged(long paramLong, int paramInt) {
        if (hasItems() && this.items != null) {
            for (FeedContent localObject : this.items) {
                if (localObject instanceof ListItem) {
                    ListItem localListItem = (ListItem) localObject;
                    if ((paramLong == localListItem.getTargetId()) && ((localListItem.getTargetType() == 2) || (localListItem.getTargetType() == 3))) {
                        localListItem.setLikeCount(paramInt);
                        getActivity2().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The follow count rises only when the flag is true, but the first matching row is marked
     * followed either way.
     */
    @Override
    public void onToggled(long paramLong, boolean paramBoolean) {
        if (hasItems() && this.items != null) {
            for (FeedContent localObject : this.items) {
                if (localObject instanceof ListItem) {
                    ListItem localListItem = (ListItem) localObject;
                    if ((paramLong == localListItem.getTargetId()) && ((localListItem.getTargetType() == 2) || (localListItem.getTargetType() == 3))) {
                        if (paramBoolean)
                            localListItem.setFollowCount(localListItem.getFollowCount() + 1L);
                        localListItem.setFollowed(true);
                        getActivity2().refreshAdapter(this);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Refreshes the adapter if any feed row is a ListItem, PromoInfo or CollectionItem. The page
     * refresh through ListHelper runs even when there are no feed rows.
     */
    @Override
    public void onLoginStateChanged() {
        if (hasItems() && this.items != null) {
            boolean found = false;
            for (FeedContent localObject : this.items) {
                if (localObject instanceof ListItem || localObject instanceof PromoInfo || localObject instanceof CollectionItem) {
                    found = true;
                    break;
                }
            }
            if (found)
                getActivity2().refreshAdapter(this);
        }
        ListHelper.refreshPage(activity, scrollCallback);
    }

    /**
     * A refresh is needed when a type 1 row's target key equals the followed package name, or when
     * any promo or collection row exists, since those rows are refreshed on every such event.
     */
    @Override
    public void onFollowsChanged(boolean paramBoolean1, boolean paramBoolean2, FollowsInfo paramFollowsInfo, MarketBaseActivity paramMarketBaseActivity) {
        if (hasItems() && items != null) {
            boolean found = false;
            for (FeedContent localObject : items) {
                if (localObject instanceof ListItem) {
                    ListItem localListItem = (ListItem) localObject;
                    if (!StringUtils.isEmpty(localListItem.getTargetKey()) && localListItem.getTargetKey().equals(paramFollowsInfo.getPackageName())
                            && localListItem.getTargetType() == 1) {
                        found = true;
                        break;
                    }
                } else if (localObject instanceof PromoInfo || localObject instanceof CollectionItem) {
                    found = true;
                    break;
                }
            }
            if (found)
                getActivity2().refreshAdapter(this);
        }
        ListHelper.refreshPage(activity, scrollCallback);
    }

    @Override
    public void onFollowsUpdated(boolean paramBoolean, FollowsInfo paramFollowsInfo) {
        if (hasItems() && items != null) {
            boolean found = false;
            for (FeedContent localObject : items) {
                if (localObject instanceof ListItem) {
                    ListItem localListItem = (ListItem) localObject;
                    if (!StringUtils.isEmpty(localListItem.getTargetKey()) && localListItem.getTargetKey().equals(paramFollowsInfo.getPackageName())
                            && localListItem.getTargetType() == 1) {
                        found = true;
                        break;
                    }
                } else if (localObject instanceof PromoInfo || localObject instanceof CollectionItem) {
                    found = true;
                    break;
                }
            }
            if (found)
                getActivity2().refreshAdapter(this);
        }
        ListHelper.refreshPage(activity, scrollCallback);
    }

    @Override
    public void onStatsChanged() {
        if (hasItems() && items != null) {
            boolean found = false;
            for (FeedContent localObject : items) {
                if (localObject instanceof ListItem || localObject instanceof CollectionItem) {
                    found = true;
                    break;
                }
            }
            if (found)
                getActivity2().refreshAdapter(this);
        }
        ListHelper.refreshPage(activity, scrollCallback);
    }

    /**
     * Forum events match type 2 rows by forum id, and any collection row also triggers a refresh.
     */
    @Override
    public void onForumFollowChanged(boolean paramBoolean1, boolean paramBoolean2, ForumInfo paramForumInfo, MarketBaseActivity paramMarketBaseActivity) {
        if (hasItems() && items != null) {
            boolean found = false;
            for (FeedContent localObject : items) {
                if (localObject instanceof ListItem) {
                    ListItem localListItem = (ListItem) localObject;
                    if (!StringUtils.isEmpty(localListItem.getTargetKey()) && localListItem.getTargetKey().equals(paramForumInfo.getForumId())
                            && localListItem.getTargetType() == 2) {
                        found = true;
                        break;
                    }
                } else if (localObject instanceof CollectionItem) {
                    found = true;
                    break;
                }
            }
            if (found)
                getActivity2().refreshAdapter(this);
        }
        ListHelper.refreshPage(activity, scrollCallback);
    }

    @Override
    public void onForumUpdated(boolean paramBoolean, ForumInfo paramForumInfo) {
        if (hasItems() && items != null) {
            boolean found = false;
            for (FeedContent localObject : items) {
                if (localObject instanceof ListItem) {
                    ListItem localListItem = (ListItem) localObject;
                    if (!StringUtils.isEmpty(localListItem.getTargetKey()) && localListItem.getTargetKey().equals(paramForumInfo.getForumId())
                            && localListItem.getTargetType() == 2) {
                        found = true;
                        break;
                    }
                } else if (localObject instanceof CollectionItem) {
                    found = true;
                    break;
                }
            }
            if (found)
                getActivity2().refreshAdapter(this);
        }
        ListHelper.refreshPage(activity, scrollCallback);
    }

    /**
     * Hides the refresh button and shows the spinner again. Loading resumes only when the spinner
     * layout exists.
     */
    protected void retryLoad() {
        if (refreshButton != null) {
            refreshLayout.setVisibility(View.INVISIBLE);
        }
        if (spinnerLayout != null) {
            spinnerLayout.setVisibility(View.VISIBLE);
            resumeLoading();
        }
    }

    public void setScrollListener(ScrollCallback paramScrollCallback) {
        scrollCallback = paramScrollCallback;
    }

    /**
     * onTopReached fires once on the move back to row 0, not on every scroll event while the list
     * stays at the top.
     */
    @Override
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
        super.onScroll(paramAbsListView, paramInt1, paramInt2, paramInt3);
        if ((paramInt1 == 0) && (paramInt1 != lastFirstVisibleItem) && (scrollCallback != null)) {
            scrollCallback.onTopReached();
        }
        lastFirstVisibleItem = paramInt1;
    }

    /**
     * Each bound view is reported to ExposureTracker after the inherited binding.
     */
    @Override
    public void onViewBound(BindableView view) {
        super.onViewBound(view);
        ExposureTracker.trackView(activity, this, view);
    }

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
        super.onScrollStateChanged(paramAbsListView, paramInt);
        ExposureTracker.trackScrollState(activity, this, paramInt);
    }

    /**
     * Supplies ids to article and feed holders from the adapter's hooks, always using section or
     * offset 0, so the ids depend only on the index the holder passes in.
     */
    class ItemIdProvider implements ArticleHolder.ItemIdSource {
        private ItemIdProvider() {
        }

        @Override
        public long getItemId(int paramInt) {
            return SectionedListAdapter.this.getStatId(0, paramInt);
        }

        @Override
        public long getHeaderItemId() {
            return SectionedListAdapter.this.getHeaderId(0);
        }

        @Override
        public long getExtraItemId() {
            return SectionedListAdapter.this.getExtraCountFor();
        }
    }

    // The same calls under the names the discover groups give them.

    public void updateItems(List<SectionData> list) {
        updateSections(list);
    }

    protected boolean updateItemById(long appId, BindableView view) {
        return updateItemView(appId, view);
    }

    protected boolean updateItemByKey(String packageName, BindableView view) {
        return updateItemView(packageName, view);
    }
}
