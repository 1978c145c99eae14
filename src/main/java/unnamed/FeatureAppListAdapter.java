/*
 * Adapts a two-part data set to a column grid: a list of apps shown as left and right cells, and a
 * list of banner items, each of which owns two consecutive slots. resolveItem maps an absolute
 * slot to a banner, an app or null, and computeViewType picks a view type for it. Both results are
 * cached per slot, and the caches are cleared when the header, apps or banners change. obtainItem
 * turns the type into a holder: a banner card or spacer from createViewForType, or a left or right
 * app cell from a pool. Listeners registered in onResume and removed in onPause route download,
 * package, login and subscribe events to targeted holder updates or to a full refresh.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 推荐应用列表适配器
 */
@SuppressLint("NewApi")
public class FeatureAppListAdapter extends ScrollAwareListAdapter implements BaseInfoCard.ItemViewListener,
        BaseItem.ItemListener, AdapterView.OnItemClickListener, ShareResultHub.ResultListener,
        AppManager.PackageListener, AppManager.AppStateListener, AppManager.AppManagerListener, DownloadManager.DownloadListener,
        DownloadManager.DownloadProgressListener, LoginManager.LoginListener {

    /**
     * 额外的view数量
     */
    private int extraCount = 0;

    /**
     * 头部的View
     */
    private View headerView;
    /** Header rows of the holder above the grid; the grid keeps its 4 header slots either way. */
    private int headerCount;

    /**
     * Optional page; when set, multi-row banner and subscribe group holders register their content
     * views with it, and video holders receive it.
     */
    private TabPage tabPage;

    /**
     * 列表底部的"已到底"View
     */
    private View footerView;

    /**
     * Host activity used for UI-thread checks and posting, resources, inflation and starting
     * screens; also the context for every holder built here.
     */
    private MarketBaseActivity activity;

    /**
     * 是否暂停
     */
    private boolean paused = false;

    /**
     * Reported by isEnabled and changed by setEnabled.
     */
    public boolean enabled = false;

    /**
     * Dispatches a banner's target when handleItemClick accepts a click on it.
     */
    private ActionDispatcher statsReporter;

    /**
     * May be null; when present it gives the height of the header row and is told when the list
     * returns to its first position.
     */
    private ScrollHelper scrollHelper;

    /**
     * One count animator per RecommendInfo id, kept so that a holder rebound to the same id picks
     * up the running animation instead of restarting it; bindDownloadProgress locks on this map.
     */
    protected HashMap<String, CounterAnimator> loadersByKey;

    /**
     * The grid; its column count drives every slot computation in this adapter.
     */
    private OverlayGridView listView2;

    /**
     * Package names marked by addPending and read by isPending; access is synchronized on the set
     * itself.
     */
    protected HashSet<String> knownKeys;

    /**
     * app数据集合
     */
    private List<AppInfo> apps;

    /**
     * Banner items; each item's position is a slot relative to the end of the header, and the
     * banner owns that slot and the next. Copy-on-write, so loops over it see a fixed snapshot
     * even if onSubscribed replaces an entry meanwhile.
     */
    protected CopyOnWriteArrayList<AppListItem> features;

    /**
     * One list handed to every left and right app cell built here; it is created before
     * initRecyclers runs because the pooled cells take it in their constructors.
     */
    private List<Long> pendingIds;

    /**
     * footer是否已经加入
     */
    private boolean hasFooterItems = false;

    /**
     * positions for which a banner or spacer view has been created
     */
    private HashSet<Integer> renderedPositions = new HashSet<>();

    /**
     * Pools of prebuilt app cells keyed by view type, 19 for left cells and 20 for right cells.
     * obtainItem removes cells from them; nothing in this class puts cells back.
     */
    private SparseArray<LinkedList<RecyclableItem>> recycledViews = new SparseArray<>(2);

    /**
     * Last animator looked up or created by bindDownloadProgress.
     */
    private CounterAnimator currentLoader = null;

    /**
     * item cache, key is position & value is the resolved item.
     */
    private SparseArray<Object> itemCache = new SparseArray<>();

    /**
     * view type cache, key is position & value is view type.
     */
    private SparseIntArray typeCache = new SparseIntArray();

    /**
     * First visible position from the previous onScroll call, so onScrolledTop fires once on
     * arriving at position 0 and not on every later scroll event there; it starts at 0, so the
     * initial state does not trigger it.
     */
    int lastScrollState = 0;

    /**
     * @param context      上下文
     * @param apps         应用列表
     * @param features     banner列表
     * @param listView     父容器
     * @param scrollHelper 滑动监听
     * @param tabPage      可为{@code null}
     */
    public FeatureAppListAdapter(MarketBaseActivity context, List<AppInfo> apps, List<AppListItem> features,
                                 OverlayGridView listView, ScrollHelper scrollHelper, TabPage tabPage) {
        // The activity doubles as the context; holders and listeners are created later from the
        // activity field.
        super(context);
        this.tabPage = tabPage;
        this.activity = context;
        listView2 = listView;
        statsReporter = ActionDispatcher.getInstance();
        this.scrollHelper = scrollHelper;
        loadersByKey = new HashMap<>();
        knownKeys = new HashSet<>();
        // A null app list becomes an empty list, so replaceApps and addAppIfAbsent can use it
        // directly.
        if (apps == null) {
            this.apps = new ArrayList<>();
        } else {
            this.apps = apps;
        }
        // Taps on grid cells go to onItemClick.
        if (listView != null) {
            listView.setOnItemClickListener(this);
        }
        setListView(listView);
        setHasMore(false);
        // The subscribe listener is added only when a banner list is given. If that list is empty,
        // initFeatures leaves features null, so onResume and onPause will not add or remove it
        // either.
        if (features != null) {
            addSubscribeListener(this);
            initFeatures(features);
        }
        // Created after initFeatures and before initRecyclers, because the pooled cells take this
        // list when they are built.
        pendingIds = new ArrayList<>();
        initRecyclers();
    }

    /**
     * Fills both pools before the first layout, so the first screen of app cells is taken from the
     * pools rather than built during getView.
     */
    private void initRecyclers() {
        LinkedList<RecyclableItem> left = new LinkedList<>();
        LinkedList<RecyclableItem> right = new LinkedList<>();
        // Ten left and ten right cells, created without data; positions 0 and 1 are replaced when
        // obtainItem binds them.
        for (int i = 0; i < 10; i++) {
            LeftAppItem leftItem = new LeftAppItem(activity, this, null, 0, 33, pendingIds);
            RightAppItem rightItem = new RightAppItem(activity, this, null, 1, 33, pendingIds);
            left.add(leftItem);
            right.add(rightItem);
        }

        // Keys match the view types 19 and 20 that obtainItem uses to look the pools up; types 21
        // and 22 draw from the same two pools.
        recycledViews.put(19, left);
        recycledViews.put(20, right);
    }

    /**
     * Animates the count of the given holder from zero to the item's count.
     */
    public void bindDownloadProgress(TopicHolder view, final RecommendInfo data) {
        // A null item leaves the holder untouched. All lookup and creation happen under the lock
        // on loadersByKey, so concurrent calls for the same id create a single animator.
        if (data != null) {
            synchronized (loadersByKey) {
                view.setData(data);
                // The animator is found by item id, not by holder, so a holder reused for another
                // item gets that item's animation.
                currentLoader = loadersByKey.get(data.getId());
                // First sight of this id: the count runs from 0 to the item's count over two
                // seconds, and the animator is stored before it starts.
                if (currentLoader == null) {
                    currentLoader = CounterAnimator.create(new int[]{0, data.getCount()});
                    currentLoader.setTarget(view);
                    currentLoader.setDuration(2000L);
                    currentLoader.setListener(new CounterAnimation.Listener() {
                        @Override
                        public void onUpdate(CounterAnimation animation) {
                            // The animator's target may since have been rebound to another item;
                            // only the animator stored for the target's current item id may write
                            // to it, so a stale animator stops changing the text.
                            if (animation instanceof CounterAnimator) {
                                CounterAnimator dsp = (CounterAnimator) animation;
                                CounterAnimator dcp = loadersByKey.get(((RecommendInfo) dsp.getTarget().getData()).getId());
                                if (dcp == animation) {
                                    String txt = animation.getText().toString();
                                    int given = txt.length();
                                    String dsiplayText;
                                    // The frame text is left-padded with zeros to the number of
                                    // digits in the final count, capped at 8. For a count of 1234
                                    // and a frame text of "56", required is 4, given is 2, and
                                    // "0056" is shown.
                                    int required = Math.min(String.valueOf(((RecommendInfo) dcp.getTarget().getData())
                                            .getCount()).length(), 8);
                                    if (required > 8) {
                                        dsiplayText = "99999999";
                                    } else {
                                        StringBuilder sb = new StringBuilder();
                                        for (int i = 0; i < required - given; i++) {
                                            sb.append("0");
                                        }
                                        sb.append(txt);
                                        dsiplayText = sb.toString();
                                    }
                                    // Once progress reaches 1.0 the plain final count replaces the
                                    // padded frame text.
                                    if (animation.getProgress() >= 1.0F) {
                                        dcp.getTarget().setCount(
                                                "" + ((RecommendInfo) dcp.getTarget().getData()).getCount());
                                    } else {
                                        dcp.getTarget().setCount(dsiplayText);
                                    }
                                }
                            }

                        }
                    });
                    // Stored before start so that the first update finds this animator in the map
                    // and passes the identity check above.
                    loadersByKey.put(data.getId(), currentLoader);
                    currentLoader.start();
                } else {
                    // An existing animator is moved to the newly bound holder so its remaining
                    // frames land there.
                    currentLoader.setTarget(view);
                    // A finished animator sends no more updates, so the final count is written
                    // directly or the reused holder would keep its previous text.
                    if (!currentLoader.isRunning()) {
                        currentLoader.getTarget().setCount("" + data.getCount());
                    }
                }
            }
        }
    }

    /**
     * Empty or null package names are never pending.
     */
    public boolean isPending(String pkg) {
        boolean pending = false;
        if (!StringUtils.isEmpty(pkg) && knownKeys != null) {
            synchronized (knownKeys) {
                pending = knownKeys.contains(pkg);
            }
        }
        return pending;
    }

    /**
     * Empty or null package names are ignored; adding a name already present changes nothing.
     */
    public void addPending(String pkg) {
        if (!StringUtils.isEmpty(pkg) && knownKeys != null) {
            synchronized (knownKeys) {
                knownKeys.add(pkg);
            }
        }
    }

    /**
     * Status line for a plain app cell, from the app's version code, id and package name;
     * createAppBanner and canRecycleAll ask AppManager with true instead of false for banner
     * cards.
     */
    protected CharSequence buildAppLabel(int i, AppInfo data) {
        CharSequence label = AppManager.getStatusText(activity, data.getVersionCode(), data.getId(),
                data.getPackageName(), false);
        return label;
    }

    private DownloadManager getDownloadManager() {
        return DownloadManager.getInstance(activity);
    }

    private AppManager getAppManager() {
        return AppManager.getInstance((Context) activity);
    }

    /**
     * With a header set, slots 0 to 3 belong to the header row and every data slot is shifted by
     * 4; most methods below branch on this.
     */
    private boolean hasNoHeader() {
        return headerView == null;
    }

    /**
     * Builds the four header slots for getDataView. In a two-column grid, slots 0 and 1 get type
     * 5, slot 2 type 4 and slot 3 type 6.
     */
    private View layoutHeaderView(int position, View convertView, View listView) {
        // The header view is given the grid's full measured width even though it sits in a single
        // cell.
        int screenW = listView.getMeasuredWidth();
        int screenH = AbsListView.LayoutParams.WRAP_CONTENT;
        if (scrollHelper != null) {
            screenH = scrollHelper.getSpacerHeight();
        }
        // The header itself is shown in the type-4 slot, with a height from scrollHelper or wrap
        // content when there is none; the same view object is returned on every call.
        if (getItemViewType(position) == 4) {
            AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(screenW, screenH);
            headerView.setLayoutParams(headerParams);
            return headerView;
        }
        // Type-5 slots get an invisible 0 by 0 view.
        if (getItemViewType(position) == 5) {
            if (convertView == null) {
                convertView = new View(activity);
                convertView.setVisibility(View.GONE);
                convertView.setLayoutParams(new AbsListView.LayoutParams(0, 0));
            }
            return convertView;
        }
        // Every other header slot gets an invisible view of the header height, so that its row is
        // as tall as the header.
        if (convertView == null) {
            convertView = new View(activity);
            convertView.setVisibility(View.GONE);
        }
        AbsListView.LayoutParams spacerParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT, screenH);
        convertView.setLayoutParams(spacerParams);
        return convertView;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setHeaderCount(int count) {
        this.headerCount = count;
    }

    /**
     * A header adds or removes four slots in front of all data, so every cached type and item
     * becomes stale; both caches are cleared before the adapter is notified. A null view is
     * ignored, so a header cannot be removed here.
     */
    public void setHeaderView(final View v) {
        if (v != null) {
            // Runs inline on the UI thread and is posted otherwise, so the caches and the header
            // are changed only on the UI thread.
            if (activity.getUiThreadId() == android.os.Process.myTid()) {
                headerView = v;
                typeCache.clear();
                itemCache.clear();
                notifyDataSetChanged();
            } else {
                activity.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        headerView = v;
                        typeCache.clear();
                        itemCache.clear();
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Registers for every event source this adapter reacts to; onPause removes the same
     * registrations.
     */
    public void onResume() {
        // Events that arrived while paused were missed, so a single full refresh brings every cell
        // up to date.
        if (paused) {
            activity.refreshAdapter(this);
            paused = false;
        }
        // Each listener interface is registered with its own call, so each cast selects the
        // matching add method.
        getDownloadManager().addListener((DownloadManager.DownloadListener) this);
        getDownloadManager().addListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().addListener((AppManager.AppStateListener) this);
        getAppManager().addListener((AppManager.PackageListener) this);
        getAppManager().addListener((AppManager.AppManagerListener) this);
        LoginManager.getInstance().addListener(this);
        if (features != null) {
            addSubscribeListener(this);
        }
    }

    /**
     * Mirrors onResume; afterwards no download, package, app, login or subscribe event reaches
     * this adapter until the next onResume.
     */
    public void onPause() {
        getDownloadManager().removeListener((DownloadManager.DownloadListener) this);
        getDownloadManager().removeListener((DownloadManager.DownloadProgressListener) this);
        getAppManager().removeListener((AppManager.AppStateListener) this);
        getAppManager().removeListener((AppManager.PackageListener) this);
        getAppManager().removeListener((AppManager.AppManagerListener) this);
        // Makes the next onResume force a full refresh.
        paused = true;
        LoginManager.getInstance().removeListener(this);
        if (features != null) {
            removeSubscribeListener(this);
        }
    }

    /**
     * Fills the title, status line and rating of a plain app cell; obtainItem calls it after
     * choosing and binding a left or right cell.
     */
    private void bindAppItem(int position, AppCardBase appCard, AppInfo appInfo) {
        appCard.setTitle(appInfo.getAppName());
        appCard.setStatusText(buildAppLabel(position, appInfo));
        Float rating = Float.valueOf(appInfo.getRating());
        if (rating != null) {
            appCard.setRating(rating.floatValue());
            appCard.setRatingVisible(true);
        } else {
            appCard.setRatingVisible(false);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Null results are not cached, so header slots and unmatched slots are resolved again on every
     * call. Both caches are keyed by position and are cleared only in setHeaderView, replaceApps
     * and replaceFeatures.
     */
    @Override
    public Object getItem(int position) {
        if (itemCache.get(position) != null) {
            return itemCache.get(position);
        } else {
            Object item = resolveItem(position);
            // SparseArray.append stores directly when the key is larger than every key so far, as
            // in a top-down scroll, and otherwise behaves like put.
            itemCache.append(position, item);
            return item;
        }

    }

    /**
     * Maps an absolute slot to a banner, an app or null. Example with two columns, a header and
     * banners at 4 and 10: slot 11 becomes 7, which is not 4 or 5, lies past 4 so the offset is 2,
     * is not 10 or 11, and resolves to app 5. Slot 15 becomes 11 and resolves to the banner at 10.
     */
    private Object resolveItem(int position) {
        Object item = null;
        int offset2 = 0;
        // Header slots resolve to null, and getItem does not cache null, so they are resolved
        // again on each call.
        if (!hasNoHeader()) {
            if (position < 4) {
                return null;
            }
            position -= 4;
        }
        // getDataCount includes the header slots, so this bound is looser than the relative
        // position by up to 4.
        int baseLine = getDataCount();
        if (hasFeatures() && (position < baseLine)) {
            // A banner owns its position and the next slot; every banner that starts before the
            // slot pushes the app index back by one row of columns. Banners are checked in list
            // order, and the first owner found wins.
            for (AppListItem banner : features) {
                // position equals， or previous is a banner
                if (position == banner.getPosition() || position == banner.getPosition() + 1) {
                    item = banner;
                    Logger.debug("FeatureAdapter position=" + position + ",banner Position=" + banner.getPosition()
                            + "[BANNER]");
                    break;
                }
                // Banners after the slot do not shift it, so the list need not be sorted for the
                // offset to be right.
                if (position > banner.getPosition()) {
                    offset2 += listView2.getNumColumns();
                }
            }
        }
        if (item != null) {
            return item;
        }
        // Slots past the last app, such as the filler slots at the end of the last app row,
        // resolve to null.
        if (position >= 0 && (apps != null) && (position - offset2) > -1
                && (position - offset2) < apps.size()) {
            Logger.debug("FeatureAdapter position=" + position + ",app Position=" + (position - offset2) + "[APP]");
            item = apps.get(position - offset2);
        } else {
            Logger.debug("FeatureAdapter position=" + position + ",Not found item,return NULL");
            if (position == this.getDataCount() - 1 || position == this.getDataCount() - 2) {
                item = null;
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Header slots report -1, and data slots report their position minus the four header
        // slots.
        return hasNoHeader() ? position : position < 4 ? -1L : position - 4;
    }

    @Override
    public int getDataCount() {
        int count = 0;
        if (apps != null) {
            int bn = 0;
            if (hasFeatures()) {
                // Each banner takes a full row of columns.
                bn = features.size() * listView2.getNumColumns();
            }
            // extraCount is added in both branches.
            if (hasNoHeader()) {
                count = count + apps.size() + bn + extraCount;
            } else {
                int args = 4;
                int availabelSize = args + apps.size();
                // 以下对于处理banner和普通图文数据的占位空View是必要的
                if (apps.size() % listView2.getNumColumns() != 0) {
                    int rows = listView2.getNumColumns() - apps.size() % listView2.getNumColumns();
                    count = availabelSize + rows + bn + extraCount;
                } else {
                    count = availabelSize + bn + extraCount;
                }
            }
        }
        return count;
    }

    @Override
    public int getExtraViewTypeCount() {
        int bannerViewTypes = 0;
        if (!hasNoHeader()) {
            bannerViewTypes = 3;
        }
        int base = super.getExtraViewTypeCount() + 1;
        int typeCount = bannerViewTypes + 30 + base;
        return typeCount;
    }

    @Override
    public int getDataViewType(int position) {
        // -1 marks a slot not yet cached. computeViewType never returns -1, so every computed type
        // is cached until the caches are cleared.
        if (typeCache.get(position, -1) != -1) {
            return typeCache.get(position);
        }
        int ret = computeViewType(position);
        typeCache.append(position, ret);
        return ret;
    }

    /**
     * 对于偶数下标使用左item，对于奇数下标使用右邊item
     *
     * @param absPosition 包括banner偏移的position
     */
    private int computeViewType(int absPosition) {
        // With no header the relative position is taken as 0, which is a multiple of the column
        // count, so the placeholder branch below can match only when a header is set.
        int position = hasNoHeader() ? 0 : absPosition - 4;
        // 占位符条目
        if (apps != null) {
            // Placeholder candidates are slots past the last app that are not at the start of a
            // row, and only when the last app row is partly filled.
            if (position >= apps.size() && position % listView2.getNumColumns() != 0) {
                int limit = apps.size() % listView2.getNumColumns();
                if (limit != 0) {
                    boolean full = false;
                    int offset = 0;
                    // Banners positioned after the slot are counted into the offset. A banner that
                    // owns the slot marks it full, so the banner is drawn there and not a
                    // placeholder.
                    if (hasFeatures()) {
                        for (AppListItem gfi : features) {
                            if (gfi.getPosition() > position) {
                                offset += listView2.getNumColumns();
                            } else if (gfi.getPosition() == position || gfi.getPosition() + 1 == position) {
                                full = true;
                                break;
                            }
                        }
                    }
                    // Example with a header, two columns, 5 apps and no banners: getDataCount is
                    // 10, slot 9 has relative position 5, limit is 1, deltaY is 10 - 0 - 9 = 1 and
                    // deltaX is 1, so slot 9 is a placeholder of type 7.
                    if (!full) {
                        int deltaY = getDataCount() - offset - absPosition;
                        int deltaX = listView2.getNumColumns() - limit;
                        if (deltaY > 0 && deltaY <= deltaX) {
                            return 7;
                        }
                    }
                }
            }
        }
        // After placeholders, banner slots take priority over the header and app types below.
        int type = bannerViewType(absPosition);
        if (type != -1) {
            return type;
        } else {
            // Slots 15 and 16 apply only when hasFooterItems is true, which nothing in this class
            // sets.
            if (hasFooterItems) {
                if (absPosition == getDataCount() - 2) {
                    return 15;
                }
                if (absPosition == getDataCount() - 1) {
                    return 16;
                }
            }
            // 头部所在行的占位条目
            int numCol = listView2.getNumColumns();
            // In a two-column grid the header slots are 0 and 1 for type 5, 2 for type 4 and 3 for
            // type 6.
            if (!hasNoHeader()) {
                if (absPosition < numCol) {
                    return 5;
                } else if (absPosition == numCol) {
                    return 4;
                } else if (absPosition > numCol && absPosition < numCol * 2) {
                    return 6;
                }
            }
            // App cells alternate by column: slots at the start of a row are left cells and the
            // others are right cells.
            int base = hasNoHeader() ? 0 : 4;
            // The first left cell of the data, and a left cell whose slot just before was drawn as
            // a banner or spacer, get type 19; other left cells get 21. Right cells use 20 and 22
            // in the same way, looking two slots back. Because the type is cached,
            // renderedPositions counts only as it stood at the first lookup of the slot.
            if (absPosition % numCol == 0) {
                return absPosition - base != 0 && !renderedPositions.contains(absPosition - 1) ? 21 : 19;
            } else {
                return absPosition - base != 1 && !renderedPositions.contains(absPosition - 2) ? 22 : 20;
            }
        }
    }

    /**
     * Returns -1 for any slot not holding a banner, and also for banner types not listed for that
     * column, in which case computeViewType treats the slot as an app cell.
     */
    private int bannerViewType(int position) {
        if (hasFeatures()) {
            // getItem caches the resolved banner, so later getItem calls for this slot do not
            // search the list again.
            Object obj = getItem(position);
            if (!(obj instanceof AppListItem)) {
                return -1;
            }
            AppListItem item = (AppListItem) obj;
            // The slot at the start of a row draws the banner card: types 1 and 2 become 23 when
            // the banner has a badge and 8 otherwise, and type 26 becomes 30, 34 or 31 by style 1,
            // 4 or any other.
            if (position % listView2.getNumColumns() == 0) {
                switch (item.getType()) {
                    case 1:
                    case 2:
                        return !StringUtils.isEmpty(((SingleAppBanner) item).getBadge()) ? 23 : 8;
                    case 8:
                    case 9:
                        return 10;
                    case 10:
                        return 17;
                    case 12:
                        return 9;
                    case 21:
                        return 24;
                    case 22:
                        return 25;
                    case 23:
                        return 26;
                    case 25:
                        return 27;
                    case 26: {
                        SingleAppBanner bi = (SingleAppBanner) item;
                        return bi.getStyle() == 1 ? 30 : bi.getStyle() == 4 ? 34 : 31;
                    }
                    case 27:
                        return 28;
                    case 28:
                        return 29;
                    case 29:
                        return 32;
                    case 30:
                        return 33;
                    case 31:
                        return 35;
                    case 32:
                        return 36;
                    case 33:
                        return 37;
                    default:
                        break;
                }
            } else {
                // The second slot of a banner row gets a spacer type sized to match the card: 11
                // for single-app style cards, 13 and 14 for multi-row banners, 18 for type 10 and
                // 12 for type 12.
                switch (item.getType()) {
                    case 1:
                    case 2:
                    case 21:
                    case 22:
                    case 23:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                        return 11;
                    case 8:
                        return 14;
                    case 9:
                        return 13;
                    case 10:
                        return 18;
                    case 12:
                        return 12;
                    default:
                        break;
                }
            }
        }
        return -1;
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        // Placeholders are built here directly and never reach the header code or the base class.
        int type = getDataViewType(position);
        if (type == 7) {
            return getSpacerView(position, convertView);
        }
        // With a header, slots below 4 are laid out by layoutHeaderView and every other slot goes
        // to the base class.
        if (hasNoHeader()) {
            return super.getDataView(position, convertView, parent);
        } else {
            if (position < 4) {
                return layoutHeaderView(position, convertView, (View) parent);

            } else {
                return super.getDataView(position, convertView, parent);
            }
        }
    }

    /**
     * Fills the empty cells of the last app row. -1 is MATCH_PARENT, and the height is that of a
     * list item, so the row keeps its height and the right-cell background.
     */
    private View getSpacerView(int position, View convertView) {
        if (convertView == null) {
            convertView = new View(getContext());
            // Layout and background are set only when the view is created; a reused view keeps
            // them.
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1,
                    activity.getDimensionPixelSize(R.dimen.list_item_height)));
            convertView.setBackgroundResource(R.drawable.bg_feature_list_right_normal);
        }
        return convertView;
    }

    @Override
    public BindableView obtainItem(int position, BindableView convertView) {
        int type = getDataViewType(position);
        Object info = getItem(position);
        // Returns null for every type that is not a banner card or spacer, so the app-cell path
        // below then runs.
        BindableView ret = createViewForType(type, info, convertView, position);
        RecyclableItem cell = null;
        if (ret != null) {
            // Recording the slot makes the app cell right after a banner take type 19 or 20 when
            // its type is first computed.
            renderedPositions.add(position);
            return ret;
        }
        // Slots that resolve to neither a banner holder nor an app, such as header and filler
        // slots, get no holder.
        if (!(info instanceof AppInfo)) {
            return null;
        }
        AppInfo data = (AppInfo) info;

        LinkedList<RecyclableItem> cells = null;
        // Types 19 and 21 both produce left cells and 20 and 22 both produce right cells; the pair
        // only differs by which slot they follow.
        switch (type) {
            case 19:
            case 21:
                // A reused left cell keeps the listener it already has; only its data changes.
                if (convertView instanceof LeftAppItem) {
                    cell = (LeftAppItem) convertView;
                    cell.setData(data);
                    convertView = cell;
                } else {
                    // Taking a cell from the pool removes it for good.
                    cells = recycledViews.get(19);
                    if (cells != null && cells.size() > 0) {
                        cell = cells.remove();
                        convertView = cell;
                        cell.setData(data);
                    } else {
                        cell = null;
                        convertView = null;
                    }
                    if (convertView == null) {
                        cell = new LeftAppItem(activity, this, data, position, 33, pendingIds);
                        convertView = cell;
                    }
                    // Pooled and new cells both get this adapter as item listener, so their
                    // buttons reach onItemAction.
                    cell.setItemListener((BaseItem.ItemListener) this);
                }
                break;
            case 20:
            case 22:
                if (convertView instanceof RightAppItem) {
                    cell = (RightAppItem) convertView;
                    cell.setData(data);
                    convertView = cell;
                } else {
                    cells = recycledViews.get(20);
                    if (cells != null && cells.size() > 0) {
                        cell = cells.remove();
                        convertView = cell;
                        cell.setData(data);
                    } else {
                        cell = null;
                        convertView = null;
                    }
                    if (convertView == null) {
                        cell = new RightAppItem(activity, this, data, position, 33, pendingIds);
                        convertView = cell;
                    }
                    cell.setItemListener((BaseItem.ItemListener) this);
                }
                break;
            default:
                cell = null;
                convertView = null;
        }
        // Position and text are set on every path that produced a cell, after the data, because
        // bindAppItem reads the app just bound.
        if (convertView != null) {
            cell.setPosition(position);
            bindAppItem(position, cell, data);
        }
        return convertView;
    }

    /**
     * Card for view type 37; returns null when the slot does not hold an ActivityInfo, otherwise
     * rebinds an ActivityHolder or builds one.
     */
    protected BindableView createCardView(int position, BindableView convertHolder) {
        ActivityHolder view = null;
        Object obj = getItem(position);
        ActivityInfo info;
        if (!(obj instanceof ActivityInfo)) {
            return view;
        }
        info = (ActivityInfo) obj;

        if (convertHolder instanceof ActivityHolder) {
            view = (ActivityHolder) convertHolder;
            view.setData(info);
        } else {
            view = new ActivityHolder(activity, getListView(), info, false, false, this);
        }
        return view;
    }

    /**
     * Builds the holder for a banner view type, or returns null when there are no banners, the
     * item is not a banner, or the type is not listed below.
     */
    private BindableView createViewForType(int type, Object obj, BindableView convertView, int position) {
        BindableView ret = null;
        if (hasFeatures() && obj instanceof AppListItem) {
            AppListItem item = (AppListItem) obj;
            switch (type) {
                case 8:
                    ret = createAppBanner(item, convertView, position);
                    break;
                case 9:
                    ret = createGroupView(item, convertView, position);
                    break;
                case 10:
                    ret = createFeatureView(item, convertView, position);
                    break;
                case 11: {
                    // spacer as high as the last active holder
                    List<BindableView> holders = getItemsSnapshot();
                    // Spacer as tall as the most recent holder in the snapshot when that holder is
                    // one of the listed card classes, otherwise as tall as a measured
                    // AppItemHolder; the spacer view itself is set to GONE.
                    BindableView last = holders.get(holders.size() - 1);
                    boolean measured = last instanceof AppItemHolder || last instanceof AppHolder
                            || last instanceof GameHolder || last instanceof SubjectHolder
                            || last instanceof TopicHolder || last instanceof CategoryHolder
                            || last instanceof SubscribeGroupHolder || last instanceof TaskPushInfo
                            || last instanceof VideoCardHolder || last instanceof VideoItemHolder
                            || last instanceof PostHolder;
                    // getMeasuredHeight is 0 for a holder that has not been measured yet.
                    ret = getSpacerHolder(convertView, measured ? last.getRootView().getMeasuredHeight()
                            : AppItemHolder.measureHeight(activity, listView2));
                    break;
                }
                case 12:
                    // Height from the grid width; with a grid 720 px wide, 720 × 0.29166666 gives
                    // 209 after the cast.
                    ret = getSpacerHolder(convertView, (int) (listView2.getMeasuredWidth() * 0.29166666F));
                    break;
                case 13:
                case 14: {
                    // Same rule as the single-app spacer, but matched against a multi-row banner
                    // holder and its measured height.
                    List<BindableView> holders = getItemsSnapshot();
                    BindableView last = holders.get(holders.size() - 1);
                    ret = getSpacerHolder(convertView, last instanceof MultiRowBannerHolder
                            ? last.getRootView().getMeasuredHeight()
                            : MultiRowBannerHolder.measureHeight(activity, listView2));
                    break;
                }
                case 17:
                    // Decor views ignore convertView and always build a new holder.
                    ret = createDecorView(item, position);
                    break;
                case 18:
                    ret = getSpacerHolder(convertView, activity.getDimensionPixelSize(R.dimen.banner_ladel_four_height));
                    break;
                case 23:
                    ret = createBannerView(item, convertView, position);
                    break;
                case 24:
                    ret = createRankView(item, convertView, position);
                    break;
                case 25:
                    ret = createSubscribeView((Object) item, convertView, position);
                    break;
                case 26:
                    ret = createTopicView((Object) item, convertView, position);
                    break;
                case 27:
                    ret = createPromoView(item, convertView, position);
                    break;
                case 28:
                case 29:
                    // A new ItemTypeProvider is passed only when there is no view to reuse; when
                    // convertView is set, the provider argument is null.
                    ret = createSubscribeGroupView(activity, listView2, tabPage, item, convertView, position,
                            convertView == null ? new ItemTypeProvider() : null);
                    break;
                case 30:
                case 31:
                case 32:
                case 34:
                    ret = createVideoCard(item, convertView, position);
                    break;
                case 33:
                    ret = createWrapper((Object) item, convertView, position);
                    break;
                case 35:
                    ret = createAppView((Object) item, convertView, position);
                    break;
                case 36:
                    ret = createVideoView(position, convertView);
                    break;
                case 37:
                    ret = createCardView(position, convertView);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }


    /**
     * Video row for view type 36; returns null unless the slot holds a BannerVideoInfo. The player
     * is prepared and autoplay is set each time the holder is bound.
     */
    protected BindableView createVideoView(int position, BindableView convertHolder) {
        VideoItemHolder view = null;
        Object obj = getItem(position);
        BannerVideoInfo info;
        if (!(obj instanceof BannerVideoInfo)) {
            return view;
        }
        // Only the first video or app-video row in a run plays automatically.
        boolean autoPlay = isFirstInRow(position);
        info = (BannerVideoInfo) obj;

        if (convertHolder instanceof VideoItemHolder) {
            view = (VideoItemHolder) convertHolder;
            view.setData(info);
        } else {
            view = new VideoItemHolder(activity, getListView(), this, info, false, autoPlay);
        }
        if (tabPage != null) {
            view.setTabPage(tabPage);
        }
        view.setPosition(position);
        view.preparePlayer();
        view.setAutoPlay(autoPlay);
        // Every bind resets the root width to the screen width.
        view.getRootView().setLayoutParams(new AbsListView.LayoutParams(activity.getScreenWidth(),
                AbsListView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Slot two before this one is the same column one row up in a two-column grid; if that slot
     * was a type 35 or 36 row this one continues a run. Example: rows of type 36 at slots 10 and
     * 12 give true for 10 (when slot 8 is another type) and false for 12.
     */
    private boolean isFirstInRow(int position) {
        if (position < 2) {
            return true;
        }
        // This type comes from the cache, so it is computed only when the earlier slot has not
        // been typed yet.
        int i1 = getDataViewType(position - 2);
        if (i1 == 35 || i1 == 36) {
            return false;
        }
        return true;
    }

    /**
     * Card for view type 35: a SearchItem in a VideoCardHolder, with its top line shown only when
     * it starts a run of such rows.
     */
    protected BindableView createAppView(Object obj, BindableView convertHolder, int position) {
        VideoCardHolder view = null;
        SearchItem info;
        if (!(obj instanceof SearchItem)) {
            return view;
        }
        boolean autoPlay = isFirstInRow(position);
        info = (SearchItem) obj;
        if (convertHolder instanceof VideoCardHolder) {
            view = (VideoCardHolder) convertHolder;
            view.setData(info);
        } else {
            view = new VideoCardHolder(activity, getListView(), this, info, false, autoPlay) {};
        }
        // The top line and refresh are applied on every bind, reused or new.
        view.setTopLineVisible(autoPlay);
        view.refresh();
        view.setPosition(position);
        return view;
    }

    /**
     * View type 33 binds a SubscribeInfo into a TaskPushInfo holder, whose root is reset to screen
     * width on every bind.
     */
    protected BindableView createWrapper(Object obj, BindableView convertHolder, int position) {
        TaskPushInfo view = null;
        SubscribeInfo info;
        if (!(obj instanceof SubscribeInfo)) {
            return view;
        }
        info = (SubscribeInfo) obj;
        if (convertHolder instanceof TaskPushInfo) {
            view = (TaskPushInfo) convertHolder;
            view.bind(info);
        } else {
            view = new TaskPushInfo(activity, this, info);
            view.refreshView();
        }
        view.setPosition(position);
        view.refreshView();
        view.getRootView().setLayoutParams(new AbsListView.LayoutParams(activity.getScreenWidth(),
                AbsListView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * View type 17: a FolderItem in a new FolderHolder; returns null for any other item.
     */
    private BindableView createDecorView(AppListItem item, int position) {
        FolderHolder view = null;
        if (!(item instanceof FolderItem)) {
            return view;
        }

        FolderItem banner = (FolderItem) item;
        // The anonymous subclass fixes the holder's own view type to a constant.
        view = new FolderHolder(activity, getListView(), banner, this, false) {
            @Override
            public int getViewType() {
                return 1114130;
            }
        };
        view.setPosition(position);
        view.refresh();
        // The icon size follows the grid's measured width.
        view.setIconSize(listView2.getMeasuredWidth(),
                activity.getDimensionPixelSize(R.dimen.list_decor_icon_width));
        return view;
    }

    /**
     * View type 9: a ModuleInfo group in a ModuleHolder.
     */
    private BindableView createGroupView(AppListItem item, BindableView view, int position) {
        ModuleHolder holder = null;
        if (!(item instanceof ModuleInfo)) {
            return holder;
        }

        ModuleInfo group = (ModuleInfo) item;
        List<ModuleInfo> list = group.getChildren();
        if (view instanceof ModuleHolder) {
            holder = (ModuleHolder) view;
            holder.setData(group);
        } else {
            holder = new ModuleHolder(activity, listView2, group, this, false);
        }
        // Paging indicator and horizontal scrolling are on with at least two children and off with
        // none or one, including a null child list.
        if (list != null && list.size() >= 2) {
            if (list.size() >= 2) {
                holder.setIndicatorVisible(true);
                holder.setScrollEnabled(true);
            }
        } else {
            holder.setIndicatorVisible(false);
            holder.setScrollEnabled(false);
        }
        holder.setPosition(position);
        return holder;
    }

    /**
     * View type 23, single-app banners with a badge; returns null for anything else.
     */
    private BindableView createBannerView(AppListItem item, BindableView view, int position) {
        AppHolder holder = null;
        if (!(item instanceof SingleAppBanner)) {
            return holder;
        }

        SingleAppBanner app = (SingleAppBanner) item;
        if (view instanceof AppHolder) {
            holder = (AppHolder) view;
            holder.setData(app);
        } else {
            // Sub-item indexes 0 to 4 report the same ids as getPageStatId, and other indexes fall
            // back to the holder's own ids.
            holder = new AppHolder(activity, listView2, app, false, false, this) {

                @Override
                public long getItemId(int i) {
                    switch (i) {
                        case 0:
                            return 1114123L;
                        case 1:
                            return 1114124L;
                        case 2:
                            return 1114125L;
                        case 3:
                            return 1114126L;
                        case 4:
                            return 1114127L;
                        default:
                            return super.getItemId(i);
                    }
                }

            };
            holder.setItemViewListener((BaseInfoCard.ItemViewListener) this);
        }
        // Layout, background and event binding are redone on every bind, whether the holder was
        // reused or new.
        holder.refreshLayout();
        holder.getRootView().setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_feature_list_left_item));
        holder.getRootView().invalidate();
        // bind event info
        holder.refresh();
        holder.setPosition(position);
        return holder;
    }

    /**
     * View type 8, single-app banners without a badge.
     */
    private BindableView createAppBanner(AppListItem item, BindableView view, int position) {
        AppItemHolder holder = null;
        if (!(item instanceof SingleAppBanner)) {
            return holder;
        }
        SingleAppBanner app = (SingleAppBanner) item;
        // A convertView that is an AppHolder, the class used for badged banners, is not reused
        // here even if it passes the first check.
        if (view instanceof AppItemHolder && !(view instanceof AppHolder)) {
            holder = (AppItemHolder) view;
            holder.setData(app);
        } else {
            holder = new AppItemHolder(activity, listView2, app, this) {
                @Override
                public long getItemId(int i) {
                    switch (i) {
                        case 0:
                            return 1114123L;
                        case 1:
                            return 1114124L;
                        case 2:
                            return 1114125L;
                        case 3:
                            return 1114126L;
                        case 4:
                            return 1114127L;
                        default:
                            return super.getItemId(i);
                    }
                }
            };
            holder.setItemViewListener((BaseInfoCard.ItemViewListener) this);
        }
        holder.setLabel(app.getContent());
        // Banner type 2 shows a plain state with no status; other types show the status of their
        // app when there is one.
        if (app.getType() == 2) {
            holder.showPlainState();
        } else if (app.getApp() != null) {
            AppInfo data = app.getApp();
            holder.setStatusText(AppManager.getStatusText(activity, data.getVersionCode(), data.getId(),
                    data.getPackageName(), true));
        }
        holder.refreshLayout();
        holder.getRootView().setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_feature_list_left_item));
        holder.getRootView().invalidate();
        // bind event info
        holder.refresh();
        holder.setPosition(position);
        return holder;
    }

    /**
     * View type 26: a GameListItem in a GameHolder whose sub-items all report one id.
     */
    private BindableView createTopicView(Object obj, BindableView view, int position) {
        GameHolder holder = null;
        if (!(obj instanceof GameListItem)) {
            return holder;
        }
        GameListItem data = (GameListItem) obj;
        if (view instanceof GameHolder) {
            holder = (GameHolder) view;
            holder.setData(data);
        } else {
            holder = new GameHolder(activity, getListView(), data, false, false, this) {
                @Override
                public long getItemId(int i) {
                    return 1114123L;
                }

            };
        }
        holder.setPosition(position);
        holder.refresh();
        holder.getRootView().setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_feature_list_left_item));
        holder.getRootView().invalidate();
        holder.refreshLayout();
        return holder;
    }

    /**
     * View type 25: a SubjectItem in a SubjectHolder. When an entry is subscribed, the new state
     * is written back into the adapter's own item.
     */
    private BindableView createSubscribeView(Object obj, BindableView view, final int position) {
        SubjectHolder holder = null;
        if (!(obj instanceof SubjectItem)) {
            return holder;
        }
        SubjectItem data = (SubjectItem) obj;
        if (view instanceof SubjectHolder) {
            holder = (SubjectHolder) view;
            // A reused holder receives a copy of the item rather than the item itself.
            holder.setData(SubjectItem.copyOf(data));
        } else {
            holder = new SubjectHolder(activity, listView2, this, data, false, false) {
                @Override
                public long getItemId(int i) {
                    return 1114123L;
                }

                @Override
                protected void onSubscribed(SubscribeInfo entry) {
                    // The item is looked up again by the holder's current position, so the change
                    // lands on whatever banner now occupies that slot.
                    Object obj = FeatureAppListAdapter.this.getItem(getPosition());
                    if (obj instanceof SubjectItem) {
                        SubjectItem banner = (SubjectItem) obj;
                        banner.setSubtitle(entry.getSummary());
                        banner.setSubscribeState(entry.getState());
                        banner.setSubscribeText(entry.getStateText());
                        int index = -1;
                        // The entry with the same id is replaced by the updated banner, so later
                        // lookups through features see the new state.
                        for (int i = 0; i < FeatureAppListAdapter.this.features.size(); i++) {
                            if (android.text.TextUtils.equals(FeatureAppListAdapter.this.features.get(i).getId(), banner.getId())) {
                                index = i;
                                break;
                            }
                        }
                        if (-1 != index) {
                            FeatureAppListAdapter.this.features.set(index, banner);
                        }

                    }
                }

            };
        }
        holder.setPosition(position);
        holder.refresh();
        holder.refresh();
        // State is refreshed in a posted task, while resetState and layout run right away.
        final SubjectHolder finalView = holder;
        activity.runOnUi(new Runnable() {

            @Override
            public void run() {
                finalView.updateState();
            }
        });
        holder.resetState();
        holder.getRootView().setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_feature_list_left_item));
        holder.getRootView().invalidate();
        holder.refreshLayout();
        return holder;
    }

    /**
     * View type 24: a RecommendInfo in a TopicHolder whose sub-items all report one id.
     */
    private BindableView createRankView(Object obj, BindableView view,
                                        int position) {
        TopicHolder holder = null;
        if (!(obj instanceof RecommendInfo)) {
            return holder;
        }
        RecommendInfo data = (RecommendInfo) obj;
        if (view instanceof TopicHolder) {
            holder = (TopicHolder) view;
            holder.setData(data);
        } else {
            holder = new TopicHolder(activity, listView2, false, false, this, data) {
                @Override
                public long getItemId(int i) {
                    return 1114123L;
                }
            };
        }
        holder.setPosition(position);
        holder.refresh();
        holder.refresh();
        holder.getRootView().setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_feature_list_left_item));
        holder.getRootView().invalidate();
        holder.updateState();
        holder.refreshLayout();
        return holder;
    }

    /**
     * View type 27: a CategoryItem in a CategoryHolder.
     */
    private BindableView createPromoView(Object obj, BindableView view, int position) {
        CategoryHolder holder = null;
        if (!(obj instanceof CategoryItem)) {
            return holder;
        }
        CategoryItem data = (CategoryItem) obj;
        if (view instanceof CategoryHolder) {
            holder = (CategoryHolder) view;
            holder.setData(data);
        } else {
            holder = new CategoryHolder(activity, listView2,
                    this, data, false, true) {
                @Override
                public long getItemId(int i) {
                    return 1114123L;
                }

            };
        }
        holder.setPosition(position);
        holder.refresh();
        holder.refreshLayout();
        return holder;
    }

    /**
     * bannerViewType gives view types 30, 31 and 34 only to item type 26 and view type 32 only to
     * item type 29, the two item types handled here; any other object gives null.
     */
    private BindableView createVideoCard(Object obj, BindableView view,
                                         int position) {
        SingleAppHolder holder = null;
        if (obj instanceof SingleAppBanner) {
            SingleAppBanner data = (SingleAppBanner) obj;
            // Item type 26 picks its holder by style: 1 for SingleAppHolder, 4 for PostHolder, and
            // any other style for SingleAppCardHolder.
            if (data.getType() == 26) {
                if (data.getStyle() == 1) {
                    if (view instanceof SingleAppHolder) {
                        holder = (SingleAppHolder) view;
                        holder.setData(data);
                    } else {
                        holder = new SingleAppHolder(activity, getListView(), data, false, false, this) {

                            @Override
                            public long getItemId(int i) {
                                return FeatureAppListAdapter.this.getPageStatId(i);
                            }

                        };
                    }
                } else if (data.getStyle() == 4) {
                    if (view instanceof PostHolder) {
                        holder = (PostHolder) view;
                        holder.setData(data);
                    } else {
                        holder = new PostHolder(activity, getListView(), data, false, false, this) {

                            @Override
                            public long getItemId(int i) {
                                return FeatureAppListAdapter.this.getPageStatId(i);
                            }

                        };
                    }
                    ((PostHolder) holder).setData(data);
                } else if (view instanceof SingleAppCardHolder) {
                    holder = (SingleAppCardHolder) view;
                    holder.setData(data);
                } else {
                    holder = new SingleAppCardHolder(activity, getListView(), data, false, false, this) {

                        @Override
                        public long getItemId(int i) {
                            return FeatureAppListAdapter.this.getPageStatId(i);
                        }

                    };
                }
            } else if (data.getType() == 29) {
                if (view instanceof SingleAppHolderWide) {
                    holder = (SingleAppHolderWide) view;
                    holder.setData(data);
                } else {
                    holder = new SingleAppHolderWide(activity, getListView(), data, false, false, this) {

                        @Override
                        public long getItemId(int i) {
                            return FeatureAppListAdapter.this.getPageStatId(i);
                        }

                    };
                }
            } else {
                holder = null;
            }
            // Shared tail for every branch: the data is set again, then layout, background, event
            // binding and position.
            holder.setData(data);
            holder.refreshLayout();
            holder.getRootView().setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_feature_list_left_item));
            holder.getRootView().invalidate();
            // bind event info
            holder.refresh();
            holder.setPosition(position);
        }
        return holder;
    }

    /**
     * Static so that other screens can build the same card with their own list and page. Returns
     * null unless the object is a SubscribeGroupItem.
     */
    public static SubscribeGroupHolder createSubscribeGroupView(MarketBaseActivity activity,
                                                                AbsListView listView2, TabPage tabPage, Object obj,
                                                                BindableView view, int position,
                                                                MultiRowBannerHolder.IdProvider provider) {
        SubscribeGroupHolder holder = null;
        if (!(obj instanceof SubscribeGroupItem)) {
            return holder;
        }
        SubscribeGroupItem data = (SubscribeGroupItem) obj;
        // A reused holder is reset after rebinding; the background is set only when the holder is
        // created.
        if (view instanceof SubscribeGroupHolder) {
            holder = (SubscribeGroupHolder) view;
            holder.setData(data);
            holder.reset();
        } else {
            holder = new SubscribeGroupHolder(activity, data, listView2, provider);
            holder.getContentView().setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_feature_list_left_item));
        }
        // The content view is registered with the page on every bind, not only on creation.
        if (tabPage != null) {
            tabPage.registerView(holder.getContentView());
        }
        holder.setPosition(position);

        holder.refresh();

        holder.getContentView().invalidate();
        // Before the list is measured its width is 0, so the screen's short side stands in for it.
        int len = listView2 != null && listView2.getMeasuredWidth() > 0 ? listView2.getMeasuredWidth()
                : AppStateManager.screenShortSide;
        holder.getContentView().setLayoutParams(
                new AbsListView.LayoutParams(len, AbsListView.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    /**
     * make a placeHold item
     */
    private SpacerItem getSpacerHolder(BindableView view, int height) {
        // Reuses a SpacerItem by changing its height; any other convertView is dropped and a new
        // spacer is built.
        SpacerItem holder;
        if (view instanceof SpacerItem) {
            holder = (SpacerItem) view;
            holder.setHeight(height);
        } else {
            holder = new SpacerItem(height);
        }
        return holder;
    }

    /**
     * View type 10: a MultiRowBanner in a MultiRowBannerHolder. A reused holder is rebound and its
     * pages are reset; a new holder gets a fresh ItemTypeProvider.
     */
    private BindableView createFeatureView(AppListItem data, BindableView view, final int position) {
        MultiRowBannerHolder mrb = null;
        if (!(data instanceof MultiRowBanner)) {
            return mrb;
        }
        MultiRowBanner feature = (MultiRowBanner) data;
        // Width is set from the grid's measured width on every bind.
        if (view instanceof MultiRowBannerHolder) {
            mrb = (MultiRowBannerHolder) view;
            mrb.setData(feature);
            mrb.resetPages();
        } else {
            mrb = new MultiRowBannerHolder(activity, feature, this, false, new ItemTypeProvider());

        }
        if (tabPage != null) {
            tabPage.registerView(mrb.getContentView());
        }
        mrb.setPosition(position);
        mrb.refresh();
        mrb.getContentView().setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_feature_list_left_item));
        mrb.getContentView().invalidate();
        int len = listView2.getMeasuredWidth();
        mrb.getContentView().setLayoutParams(
                new AbsListView.LayoutParams(len, AbsListView.LayoutParams.WRAP_CONTENT));
        return mrb;
    }

    @Override
    protected int getMaxCount() {
        return hasNoHeader() ? super.getMaxCount() : super.getMaxCount() + 1;
    }

    @Override
    public boolean isLoadMoreAvailable() {
        return false;
    }

    @Override
    protected int loadItems(int offset, int count) {
        return 0;
    }

    @Override
    public View getLoadingView(int position, View view, ViewGroup parent) {
        return new View(activity);
    }

    @Override
    public View getPlaceholderView(int position, View view, ViewGroup parent) {
        // The slot one row of columns before the overlay region shows the end-of-list footer,
        // which is inflated once and then reused. The remaining slots of that row get invisible
        // views of the same height. Example: getCount 20, two columns and no overlay put the
        // footer at 18 and an invisible view at 19; other slots get null.
        View ret = null;
        int count = getOverlayCount();
        if (position == getCount() - listView2.getNumColumns() - count) {// 底线位置
            if (footerView == null) {
                ret = activity.inflate(R.layout.list_to_end);
                ret.setLayoutParams(new AbsListView.LayoutParams(parent.getMeasuredWidth(),
                        activity.getDimensionPixelSize(R.dimen.list_to_end_height)));
                footerView = ret;
            } else {
                ret = footerView;
            }
            return ret;
        } else {
            if (position > getCount() - count - listView2.getNumColumns() && position < getCount() - count) {
                // 设置空view
                ret = new View(activity);
                ret.setVisibility(View.GONE);
                ret.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, activity
                        .getDimensionPixelSize(R.dimen.list_to_end_height)));
                return ret;
            }
        }
        return ret;
    }

    /**
     * handle item click.
     */
    @Override
    public void onItemClick(AdapterView<?> view, View item, int position, long id) {
        // Banner clicks are handled first. Otherwise only data slots open details: any valid slot
        // without a header, or slots from 4 up to getDataCount with one.
        if (!handleItemClick(position)) {
            if (position >= 0 && position < getCount() && apps != null && apps.size() > 0) {
                if (hasNoHeader()) {
                    openAppDetails(position);
                } else {
                    if (position >= 4 && position < getDataCount()) {
                        openAppDetails(position);
                    }
                }
            }
        }
    }

    private boolean handleItemClick(int position) {
        // Returns true only for the banner view types handled below; other banner types return
        // false, and openAppDetails then ignores them because they are not apps.
        boolean conform = true;
        if (!hasFeatures()) {
            return false;
        }
        // The item is recorded in AppCache before the stat events.
        Object obj = getItem(position);
        if (!(obj instanceof AppListItem)) {
            return false;
        }

        AppListItem item = (AppListItem) obj;
        AppCache.getInstance().record(item);
        item.setTarget(item.getTarget());
        // The view type from getItemViewType selects the stat events; every branch reports the
        // same first event and then dispatches the banner's target with its id.
        switch (getItemViewType(position)) {
            case 8:
            case 23:
                Analytics.onEvent(1114123L);
                SingleAppBanner banner1 = (SingleAppBanner) item;
                statsReporter.dispatch(banner1.getTarget(), position, activity, 1, banner1.getId());
                break;
            case 10:
                MultiRowBanner banner2 = (MultiRowBanner) item;
                // A multi-row banner reacts to a click only when it has more than four banners.
                if (banner2.getBanners().size() > 4L) {
                    Analytics.onEvent(1114123L);
                    statsReporter.dispatch(banner2.getTarget(), position, activity, 1, banner2.getId());
                }
                break;
            case 24:
                Analytics.onEvent(1114123L);
                Analytics.onEvent(TopicHolder.getStatId((RecommendInfo) item));
                statsReporter.dispatch(item.getTarget(), position, activity, 1, item.getId());
                break;
            case 25:
                Analytics.onEvent(1114123L);
                Analytics.onEvent(25165839L);
                statsReporter.dispatch(item.getTarget(), position, activity, 1, item.getId());
                break;
            case 26:
                Analytics.onEvent(1114123L);
                Analytics.onEvent(25165835L);
                statsReporter.dispatch(item.getTarget(), position, activity, 1, item.getId());
                break;
            case 27:
                Analytics.onEvent(1114123L);
                Analytics.onEvent(25165844L);
                statsReporter.dispatch(item.getTarget(), position, activity, 1, item.getId());
                break;
            default:
                conform = false;
        }
        return conform;
    }

    private void openAppDetails(int position) {
        // Stores the slot in the app before opening it; clicks are ignored for an app with clicks
        // disabled.
        Object obj = getItem(position);
        if (obj instanceof AppInfo) {
            AppInfo a = (AppInfo) obj;
            a.setPosition(position);
            if (!a.isClickDisabled()) {
                // item click
                Analytics.onEvent(getStatId());
                AppCache.getInstance().record(a);
                // Detail type 2 opens web details; any other type starts AppDetailsActivity with
                // the app as an extra.
                if (a.getDetailType() == 2) {
                    FeatureListAdapter2.openWebDetails(activity, a);
                } else {
                    Intent intent = new Intent(activity, AppDetailsActivity.class);
                    intent.putExtra("EXTRA_DATA_TYPE", 1);
                    intent.putExtra("EXTRA_DATA", a);
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onItemAction(BaseItem<?> item) {
        // Only app cells and cards trigger actions; the button action code comes from the cell.
        if (item instanceof AppCardBase) {
            AppCardBase appItem = (AppCardBase) item;
            AppInfo appInfo = appItem.getData();
            long appId = appInfo.getId();
            // An app id equal to this value turns off every action for the cell.
            if (appId == -9223372036854775807L) {
                return;
            }
            // Action codes come from the cell. 0 calls startDownload, or launches app type 2. 1
            // and 7 pause. 2 installs, 4 opens the app, 5 calls startDownload,
            // 6 resumes, 8 retries and 9 validates. Only 0, 5 and 8
            // report a stat id.
            switch (appItem.getAction()) {
                case AppCardBase.ACTION_DOWNLOAD:
                    appInfo.setPosition(appItem.getPosition());
                    if (appInfo.getDetailType() == 2) {
                        FeatureListAdapter2.openWebDetails(activity, appInfo);
                    } else {
                        Analytics.onEvent(statIdForAction(appItem.getAction()));
                        getDownloadManager().startDownload(activity, appInfo);
                    }
                    break;
                case AppCardBase.ACTION_PAUSE:
                    getDownloadManager().pause(appId);
                    break;
                case AppCardBase.ACTION_INSTALL:
                    getDownloadManager().install(appId);
                    break;
                case AppCardBase.ACTION_OPEN:
                    activity.launchApp(appInfo.getPackageName(), appInfo.getId());
                    // After launch, an app with pay state 3 has its status checked off the UI
                    // thread. A non-zero status reloads downloads and removes that app's task.
                    if (appInfo.getLaunchType() == 3) {
                        TaskExecutor.execute(new Runnable() {

                            @Override
                            public void run() {
                                if (AccountStore.getInstance(activity).getState(appInfo.getId()) != 0) {
                                    DownloadManager.getInstance(activity).reloadTasks();
                                    DownloadManager.getInstance(context).cancelDownload(appInfo.getId());
                                }
                            }

                        });
                    }
                    break;
                case AppCardBase.ACTION_UPDATE:
                    Analytics.onEvent(statIdForAction(appItem.getAction()));
                    appInfo.setPosition(appItem.getPosition());
                    getDownloadManager().startDownload(activity, appInfo);
                    break;
                case AppCardBase.ACTION_RESUME:
                    getDownloadManager().resume(appId);
                    break;
                case AppCardBase.ACTION_PAUSE_WAITING:
                    getDownloadManager().pause(appId);
                    break;
                case AppCardBase.ACTION_RETRY:
                    Analytics.onEvent(statIdForAction(appItem.getAction()));
                    appInfo.setPosition(appItem.getPosition());
                    getDownloadManager().resume(appId);
                    break;
                case AppCardBase.ACTION_VALIDATE:
                    getDownloadManager().validate(appId);
                    break;
                default:
                    break;
            }
        }
    }

    private int getStatId() {
        return 1114113;
    }

    /**
     * Called only for actions 0, 5 and 8; any other action maps to 0.
     */
    private int statIdForAction(int actionId) {
        int statId = 0;
        switch (actionId) {
            case 0:
                statId = 1114114;
                break;
            case 5:
                statId = 1114115;
                break;
            case 8:
                statId = 1114116;
                break;
            default:
                break;
        }
        return statId;
    }

    /**
     * A null badge is passed to each matching cell's updateStatus.
     */
    private void refreshAppById(long appId) {
        updateAppById(appId, (Integer) null);
    }

    /**
     * Walks the live holders: a banner-type holder handled by notifyItemById is skipped, and each
     * plain app cell whose app id matches gets a status update posted to the UI thread. An
     * IndexOutOfBoundsException during the walk is logged and ends it.
     */
    private void updateAppById(final long appId, final Integer badge) {
        try {
            List<BindableView> ihs = getItemsSnapshot();
            for (int i = 0; i < ihs.size(); i++) {
                final BindableView bv = ihs.get(i);
                // true means the holder was refreshed, or needs nothing, without the app-cell
                // check below.
                if (notifyItemById(appId, bv)) {
                    continue;
                }
                // Several cells may show the same app; each match gets its own update.
                if (bv instanceof AppCardBase) {
                    final AppCardBase item = (AppCardBase) bv;
                    if (appId == item.getData().getId()) {
                        activity.runOnUi(new Runnable() {

                            @Override
                            public void run() {
                                item.updateStatus(badge);
                            }
                        });

                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.error(e);
        }
    }

    private void refreshAppByPackage(String packageName) {
        updateAppByPackage(packageName, (Integer) null);
    }

    /**
     * Same walk as updateAppById, matched by package name; a null package name does nothing.
     */
    private void updateAppByPackage(final String packageName, final Integer badge) {
        if (packageName != null) {
            try {
                List<BindableView> ihs = getItemsSnapshot();
                for (int i = 0; i < ihs.size(); i++) {
                    final BindableView bv = ihs.get(i);
                    if (notifyItemByKey(packageName, bv)) {
                        continue;
                    }
                    if (bv instanceof AppCardBase) {
                        final AppCardBase item = (AppCardBase) bv;
                        if (packageName.equals(item.getData().getPackageName())) {
                            activity.runOnUi(new Runnable() {

                                @Override
                                public void run() {
                                    item.updateStatus(badge);
                                }
                            });

                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                Logger.error(e);
            }
        }
    }

    /**
     * true when the first live holder is of the kind ItemViewFactory.hasExpectedKind accepts;
     * false when no holder is live.
     */
    private boolean isPlaceholderFullWidth() {
        List<BindableView> ihs = getItemsSnapshot();
        if (ihs != null && ihs.size() > 0) {
            BindableView bv = ihs.get(0);
            return ItemViewFactory.hasExpectedKind(bv);
        }
        return false;
    }

    /**
     * notify item in advanced considering horizontal view cycling.
     */
    protected boolean notifyItemById(final long appId, BindableView iv) {
        // When canRecycleAll does not take the holder, only a VideoCardHolder is refreshed here,
        // for the given app id.
        if (!canRecycleAll(iv)) {
            if (iv instanceof VideoCardHolder) {
                final VideoCardHolder item = (VideoCardHolder) iv;
                activity.runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        item.refreshDownload(appId);
                    }
                });
                return true;

            }
            return false;
        }
        return true;
    }

    /**
     * Same as notifyItemById, but a VideoCardHolder is refreshed for the given package name.
     */
    protected boolean notifyItemByKey(final String pkg, BindableView iv) {
        if (!canRecycleAll(iv)) {
            if (iv instanceof VideoCardHolder) {
                final VideoCardHolder item = (VideoCardHolder) iv;
                activity.runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        item.refreshPackage(pkg);
                    }
                });
                return true;

            }
            return false;
        }
        return true;
    }

    /**
     * Refreshes banner-type holders in place and returns true when the holder is covered, or false
     * when the caller must handle it.
     */
    private boolean canRecycleAll(BindableView iv) {
        // With no banners and a first holder not of the expected kind, no holder is taken here.
        if (!hasFeatures() && !isPlaceholderFullWidth()) {
            return false;
        }
        // Checked first, so these holders refresh whatever their banner's type.
        if (iv instanceof SingleAppHolderWide || iv instanceof SingleAppCardHolder
                || iv instanceof SingleAppHolder) {
            final AppItemHolder item = (AppItemHolder) iv;
            if (item.getData() != null) {
                activity.runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        item.refresh();
                    }
                });
            }
            return true;
        }
        // Other AppItemHolders refresh only for banner type 1, and also get a new status line for
        // their app.
        if (iv instanceof AppItemHolder) {
            final AppItemHolder item = (AppItemHolder) iv;
            if (item.getData() != null && item.getData().getType() == 1) {
                activity.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        item.refresh();
                        SingleAppBanner banner = item.getData();
                        if (banner.getApp() != null) {
                            item.setStatusText(AppManager.getStatusText(activity,
                                    banner.getApp().getVersionCode(), banner.getApp().getId(),
                                    banner.getApp().getPackageName(), true));
                        }
                    }

                });
            }
            return true;
        }
        if (iv instanceof ModuleHolder) {
            return true;
        }
        if (iv instanceof MultiRowBannerHolder) {
            final MultiRowBannerHolder item = (MultiRowBannerHolder) iv;
            activity.runOnUi(new Runnable() {
                @Override
                public void run() {
                    item.updateState();
                }
            });
            return true;
        }
        if (iv instanceof SubjectHolder) {
            final SubjectHolder item = (SubjectHolder) iv;
            activity.runOnUi(new Runnable() {

                @Override
                public void run() {
                    item.updateState();
                }
            });
            return true;
        }
        if (iv instanceof CategoryHolder) {
            return true;
        }
        if (iv instanceof TaskPushInfo) {
            final TaskPushInfo item = (TaskPushInfo) iv;
            activity.runOnUi(new Runnable() {

                @Override
                public void run() {
                    item.update(null);
                }
            });
            return true;
        }
        if (iv instanceof VideoItemHolder) {
            final VideoItemHolder item = (VideoItemHolder) iv;
            if (item.getData() != null && item.getData().getType() == 32) {
                activity.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        item.refresh();
                    }
                });
            }
            return true;
        }

        // An ActivityHolder is refreshed for item type 33 yet still yields false, so the caller
        // goes on to its own checks.
        if (iv instanceof ActivityHolder) {
            final ActivityHolder item = (ActivityHolder) iv;
            if (item.getData() != null && ((SingleAppBanner) item.getData()).getType() == 33) {
                activity.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        item.refresh();
                    }
                });
            }
        } else if (iv instanceof PromoHolder) {
            final PromoHolder item = (PromoHolder) iv;
            activity.runOnUi(new Runnable() {
                @Override
                public void run() {
                    item.refresh();
                }
            });
            return true;
        }
        // default, complete refresh.
        return false;
    }

    /**
     * Full redraw through the activity, used where a targeted update is not possible.
     */
    private void requestRefresh() {
        activity.refreshAdapter(this);
    }

    @Override
    public void onDeferredUpdate() {
        try {
            List<BindableView> ihs = getItemsSnapshot();
            for (int i = 0; i < ihs.size(); i++) {
                BindableView iv = ihs.get(i);
                if (iv instanceof BaseBannerView) {
                    ((BaseBannerView) iv).refresh();
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.error(e);
        }
    }

    @Override
    public void onAppStateChanged(long appId) {
        refreshAppById(appId);
    }

    /**
     * Only an install event with state false triggers a refresh.
     */
    @Override
    public void onAppInstalled(long appId, boolean state) {
        if (!state) {
            refreshAppById(appId);
        }
    }

    @Override
    public void onAppUpdated(long appId) {
        refreshAppById(appId);
    }

    /**
     * Any update-check result redraws the whole list.
     */
    @Override
    public void onAppUpdateChecked(int type, int status, String errorMsg,
                                       boolean resumable) {
        requestRefresh();
    }

    @Override
    public void onUpdateCountChanged(int count) {
    }

    @Override
    public void onPackageInstalled(PackageInfo info, boolean state) {
        refreshAppByPackage(info.packageName);
    }

    @Override
    public void onPackageRemoved(String packageName, boolean state) {
        refreshAppByPackage(packageName);
    }

    @Override
    public void onDownloadInfoChanged(DownloadInfo info) {
        refreshAppById(info.getId());
    }

    /**
     * With silent install on, the move to the downloaded state draws nothing, as the install will
     * bring its own event. One id gets a targeted refresh; several ids cause one full refresh.
     */
    @Override
    public void onDownloadStateChanged(long[] appIds, int state, int previousState) {
        if (!AppSettings.getInstance(getContext()).isSilentInstallEnabled() || state != DownloadManager.STATE_DOWNLOADED) {
            if (appIds.length == 1) {
                refreshAppById(appIds[0]);
            } else {
                requestRefresh();
            }
        }
    }

    /**
     * Removal may involve many apps, so the whole list is redrawn.
     */
    @Override
    public void onDownloadsRemoved(long[] appId) {
        requestRefresh();
    }

    /**
     * Each progress event walks every live holder.
     */
    @Override
    public void onDownloadProgress(long appId, long current, long total) {
        refreshAppById(appId);
    }

    /**
     * set list data. Runs on the UI thread.
     */
    public final void setApps(final List<? extends AppInfo> data) {
        // Thread ids are compared so a UI-thread caller applies the data at once, while other
        // callers post it.
        if (activity.getUiThreadId() == android.os.Process.myTid()) {
            applyApps(data);

        } else {
            activity.runOnUi(new Runnable() {
                @Override
                public void run() {
                    applyApps(data);

                }
            });
        }
    }

    /**
     * The caches are cleared before the full refresh, so the redraw works from the new apps.
     */
    private void applyApps(List<? extends AppInfo> data) {
        replaceApps(data);
        requestRefresh();
    }

    /**
     * add list data, skipping apps already present.
     *
     * @return number of apps added
     */
    protected int addApps(final List<? extends AppInfo> data) {
        int count = 0;
        if (data != null) {
            for (AppInfo data2 : data) {
                // Dedup is by package name and also covers items earlier in the same list, since
                // each added app is in apps before the next is checked.
                if (addAppIfAbsent(data2)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Linear scan, so adding n apps to m apps takes about n × m comparisons. A null element never
     * matches and is added.
     */
    private boolean addAppIfAbsent(AppInfo data) {
        boolean result = false;
        boolean exists = false;
        for (int i = 0; i < apps.size(); i++) {
            if (isSameApp(data, apps.get(i))) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            result = apps.add(data);
        }
        return result;
    }

    /**
     * Apps with equal package names count as the same app; a null on either side never matches.
     */
    private boolean isSameApp(AppInfo data1, AppInfo data2) {
        return data1 != null && data2 != null ? data1.getPackageName().equals(data2.getPackageName()) : false;
    }

    /**
     * set banner data. Runs on the UI thread.
     */
    public final void setFeatures(final List<AppListItem> data) {
        // Same thread handling as setApps.
        if (activity.getUiThreadId() == android.os.Process.myTid()) {
            applyFeatures(data);

        } else {
            activity.runOnUi(new Runnable() {
                @Override
                public void run() {
                    applyFeatures(data);

                }
            });
        }
    }

    /**
     * Same order as applyApps: data first, then the full refresh.
     */
    private void applyFeatures(List<AppListItem> data) {
        replaceFeatures(data);
        requestRefresh();
    }

    /**
     * replace data of list.
     */
    private void replaceApps(List<? extends AppInfo> data) {
        // When the given list is the current list itself, clearing it would also empty the source,
        // so only the caches and banner positions are redone.
        if (apps != data) {
            apps.clear();
            addApps(data);

        }
        // The app count moves every slot after the apps, so cached types and items are dropped.
        typeCache.clear();
        itemCache.clear();
        // Banner positions depend on the app count, so they are recomputed here; nothing happens
        // when there are no banners.
        updateBannerPositions(features);

    }

    /**
     * The caches are cleared whenever a new banner list is given. renderedPositions is reset
     * on every call, even when data is null or is the current list.
     */
    private void replaceFeatures(List<AppListItem> data) {
        // A null list, or the current list itself, leaves the banners and caches as they are. An
        // empty list clears the banners, since initFeatures then adds nothing.
        if (data != null && features != data) {
            if (features != null) {
                features.clear();
            }
            typeCache.clear();
            itemCache.clear();
            initFeatures(data);
        }
        // Cleared on every call, so which cells follow a banner is learned again on the next draw.
        renderedPositions.clear();
    }

    /**
     * Null or empty data changes nothing. Otherwise the list is created on first use, the banners'
     * apps are bound through AppManager, and positions are recomputed on the same objects features
     * now holds.
     */
    private void initFeatures(List<AppListItem> data) {
        if (data != null && data.size() > 0) {
            if (features == null) {
                features = new CopyOnWriteArrayList<>();
            } else {
                features.clear();
            }
            getAppManager().bindBannerApps(data);
            features.addAll(data);

            updateBannerPositions(data);
        }
    }

    /**
     * Keeps banners that sit within the app region and moves the others to follow it. The app
     * count is rounded up to even; each banner at or before the growing end adds two slots, and
     * banners past it are placed one after another in list order, two slots apart.
     */
    private void updateBannerPositions(final List<AppListItem> data) {
        /**
         * reset feature position
         */
        if (data == null) {
            return;
        }
        // Example: 5 apps give 6; banners at 2, 20 and 4 keep 2 (end 8), mark 20 as beyond, and
        // keep 4 (end 10).
        int base = apps == null ? 0 : apps.size();
        int seed;
        // An odd count is rounded up so that banners start on a new row in two columns.
        if (base % 2 == 1) {
            seed = base + 1;
        } else {
            seed = base;
        }
        int offset = seed;
        List<AppListItem> specials = new ArrayList<AppListItem>();
        // Banners are checked in list order, so a banner kept earlier moves the end that later
        // banners are compared against.
        for (AppListItem item : data) {
            if (item.getPosition() > offset) {
                specials.add(item);
            } else {
                offset += 2;
            }
        }
        // Beyond-the-end banners start after the apps and the kept banners: 6 + 3 × 2 - 1 × 2 = 10
        // in the example above, so the banner at 20 moves to 10.
        int offset2 = seed + data.size() * 2 - specials.size() * 2;
        for (AppListItem item : specials) {
            item.setPosition(offset2);
            offset2 += 2;
        }
        // Logs the final position of each banner.
        for (AppListItem sp : features) {
            if (sp instanceof SingleAppBanner) {
                SingleAppBanner bai = (SingleAppBanner) sp;

                if (bai.getApp() != null) {
                    Logger.debug("refresh Banner Position:appName=" + bai.getApp().getAppName() + ",position="
                            + bai.getPosition() + ",type=" + bai.getType());
                } else {
                    Logger.debug("refresh Banner Position:position=" + sp.getPosition() + ",type=" + sp.getType());
                }
            } else {
                Logger.debug("refresh Banner Position:position=" + sp.getPosition() + ",type=" + sp.getType());
            }
        }
    }

    private ShareResultHub getBannerProvider() {
        return ShareResultHub.getInstance();
    }

    public void addSubscribeListener(ShareResultHub.ResultListener listener) {
        getBannerProvider().addListener(listener);
    }

    public void removeSubscribeListener(ShareResultHub.ResultListener listener) {
        getBannerProvider().removeListener(listener);
    }

    /**
     * An empty list counts as no banners.
     */
    private boolean hasFeatures() {
        return this.features != null && this.features.size() > 0;
    }

    @Override
    public boolean canAutoRecycle() {
        return false;
    }

    @Override
    public boolean needsLoad() {
        return true;
    }

    /**
     * Stat ids for sub-item indexes 0 to 4; any other index gives 0. ItemTypeProvider and the
     * video card holders use it for their item ids.
     */
    public int getPageStatId(int i) {
        switch (i) {
            case 0:
                return 1114123;
            case 1:
                return 1114124;
            case 2:
                return 1114125;
            case 3:
                return 1114126;
            case 4:
                return 1114127;
            default:
                return 0;
        }
    }

    /**
     * Saves each subscribe result. The first banner matching its id, a subject banner or an entry
     * in a subscribe group, is marked subscribed with the done text and the new count, and the
     * list is redrawn; later matches are not looked at.
     */
    @Override
    public void onResult(TaskPushInfo.Result result) {
        if (result != null) {
            AppSettings.getInstance(activity).saveResult(result);
            if (hasFeatures()) {
                for (AppListItem feature : features) {
                    if (feature instanceof SubjectItem) {
                        SubjectItem si = (SubjectItem) feature;
                        // Subject banners are matched on their subject id; group entries on their
                        // subscribe id.
                        if (result.getSubscribeId() == si.getSubjectId()) {
                            si.setSubscribeState(2);
                            si.setSubscribeText(activity.getResString(R.string.subscribe_done));
                            si.setSubscribeCount(result.getSubscribeCount());
                            activity.refreshAdapter(this);
                            return;
                        }
                    } else if (feature instanceof SubscribeGroupItem) {
                        SubscribeGroupItem sgi = (SubscribeGroupItem) feature;
                        if (sgi.getSubscribes() != null) {
                            for (SubscribeInfo si : sgi.getSubscribes()) {
                                if (result.getSubscribeId() == si.getSubscribeId()) {
                                    si.setState(2);
                                    si.setStateText(activity.getResString(R.string.subscribe_done));
                                    si.setSubscribeCount(result.getSubscribeCount());
                                    activity.refreshAdapter(this);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onLoginStateChanged() {
        // Another user may follow or subscribe to other things, so the cells are drawn again.
        activity.refreshAdapter(this);
    }

    @Override
    public void onRatingChanged(int position, long id, RatingInfo info) {
        // The ratings loaded for an app cell stay with its app, for when the cell is drawn again.
        Object item = getItem(position);
        if (item instanceof AppInfo) {
            ((AppInfo) item).setRatingInfo(info);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        // scrolled back to the first position
        if (firstVisibleItem == 0 && firstVisibleItem != lastScrollState && scrollHelper != null) {
            scrollHelper.onScrolledTop();
        }
        lastScrollState = firstVisibleItem;
    }

    /**
     * After the base class handles the detached holder, it is reported for exposure tracking.
     */
    @Override
    public void onItemDetached(BindableView detached) {
        super.onItemDetached(detached);
        ExposureTracker.trackDetached(activity, this, detached);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        ExposureTracker.trackScrollState(activity, this, scrollState);
    }

    /**
     * Ids for multi-row banners and subscribe groups: each item's id comes from getPageStatId, and
     * the extra and group ids are fixed.
     */
    class ItemTypeProvider implements MultiRowBannerHolder.IdProvider {

        private ItemTypeProvider() {
        }

        @Override
        public long getItemId(int i) {
            return FeatureAppListAdapter.this.getPageStatId(i);
        }

        @Override
        public long getExtraId() {
            return 1114128L;
        }

        @Override
        public long getGroupId() {
            return 1114123L;
        }
    }

    /**
     * Empty cell used to fill the second slot of a banner row; it is a GONE view whose height
     * follows the card it stands beside.
     */
    class SpacerItem implements BindableView {

        private View view = new View(FeatureAppListAdapter.this.activity);

        /**
         * The height is applied as layout params with wrap-content width; bind and unbind do
         * nothing, as no data is shown.
         */
        public SpacerItem(int height) {
            view.setVisibility(View.GONE);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, height));
        }

        public void setHeight(int height) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, height);
            view.setLayoutParams(lp);
        }

        @Override
        public void bind() {
        }

        @Override
        public void unbind() {
        }

        @Override
        public View getRootView() {
            return view;
        }

    }


    /** The card of a group of subscriptions (createSubscribeGroupView), as the header cards name it. */
    public static SubscribeGroupHolder createView(MarketBaseActivity activity, AbsListView listView, TabPage tabPage,
            Object obj, BindableView view, int position, MultiRowBannerHolder.IdProvider provider) {
        return createSubscribeGroupView(activity, listView, tabPage, obj, view, position, provider);
    }
}
