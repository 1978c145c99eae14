/*
 * Adapter for a home feed list that places three groups of rows ahead of the rows its superclass
 * supplies: entries added by pull-to-refresh in itemList with a divider row after the newest
 * headCount of them, then the banner items in semBanners, then the superclass data. In header mode
 * one more header row sits at position 0. resolveItem and resolveItemType turn a list position
 * into an item or view type using the same layout, and getItem and getDataViewType keep the
 * results in itemCache and viewTypeCache, which are cleared whenever refresh rows or superclass
 * data change. Paging runs in two phases: a first loader is used until a short, error-free
 * response flips secondPhase, and a second loader is used after that. Cached app info is kept by
 * banner id and applied again to reloaded items, and when scrolling stops the farthest row reached
 * is reported.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeFeaturedAdapter extends FeatureListAdapter3 {
    /**
     * Decides whether a header row takes position 0; every position mapping, count, click and view
     * lookup checks it.
     */
    private HeaderState headerState;
    /**
     * Returned as the item for the header row at position 0 in header mode.
     */
    private List<AppTaskInfo> placeholders = new ArrayList<>(3);
    /**
     * Cached info keyed by banner id, filled by updateCachedInfo for type-34 banners and read by
     * applyCachedInfo and applyCachedInfoToWrappers, so reloaded items with the same id get it
     * back.
     */
    private Map<String, CachedInfo> infoCache = new HashMap<>();
    /**
     * View shown as the header row; getDataView uses it at position 0 in header mode, so it must
     * be set through setHeaderView before that row is drawn.
     */
    private View headerView = null;
    /**
     * Maps a position to its resolved view type; a missing key reads as -1 and means not resolved
     * yet. It must be cleared whenever itemList, headCount or the superclass data change, or rows
     * keep stale types.
     */
    private SparseIntArray viewTypeCache = new SparseIntArray();
    /**
     * Maps a position to its resolved item, kept in step with viewTypeCache and cleared on the
     * same changes.
     */
    private SparseArray<Object> itemCache = new SparseArray<>();

    /**
     * Analytics path captured at construction and set on every request this adapter creates.
     */
    private String requestPath;
    /**
     * Set by refresh() and cleared by the next createRequest, so only one request after a refresh
     * carries the longer path.
     */
    private boolean needsExtraParam = false;
    /**
     * False while the first loader is in use; hasMore sets it to true, and nothing in this class
     * sets it back to false.
     */
    private boolean secondPhase = false;

    /**
     * Page size used during the first phase; the first-phase loader writes the server's total into
     * it through setOutput.
     */
    private AtomicInteger totalCount = new AtomicInteger(0);
    /**
     * Response size written by the first-phase loader, reported by getResponseSize instead of
     * counting the parsed list.
     */
    private AtomicInteger firstRespSize = new AtomicInteger(0);
    /**
     * True until the first second-phase load without a network error; while it is true,
     * getRequestStart starts the second phase at 0.
     */
    private boolean resetOnSecond = true;

    private List<AppListItem> semBanners = new ArrayList<>();
    /**
     * Makes sure the first-row video preload in reportBanner happens at most once for this
     * adapter.
     */
    private AtomicBoolean bannerReported = new AtomicBoolean(false);
    /**
     * Entries added by pull-to-refresh, newest first, shown before the banners.
     */
    private List<BannerEntry> itemList = new ArrayList<>();
    /**
     * How many entries at the front of itemList came from the latest refresh; the divider row sits
     * right after them.
     */
    private AtomicInteger headCount = new AtomicInteger(0);

    public HomeFeaturedAdapter(
            MarketBaseActivity mainActivity,
            List<BannerEntry> items,
            List<AppListItem> appItems,
            ListView listView,
            HeaderState headerState,
            TabPage tabPage,
            int firstRespSizes,
            AtomicInteger totalCounts,
            AtomicInteger preLoadRespSize
    ) {
        // The incoming item lists go to the superclass, and the rows added here are counted in
        // front of them.
        super(mainActivity, items, appItems, listView, tabPage, firstRespSizes);
        this.headerState = headerState;
        viewTypeCache.clear();
        itemCache.clear();
        requestPath = Analytics.getPath();
        // Only the current value is copied, so later changes to the caller's AtomicInteger do not
        // reach this adapter.
        totalCount.set(totalCounts.get());
        // Starts first-phase requests after the preloaded rows; for example, a preload of 20 makes
        // the first request start at 20.
        setStartOffset(preLoadRespSize.get());

        setLoadMoreEnabled(true);
        setRefreshEnabled(true);
    }

    private boolean refreshPending;

    /**
     * Whether the rows changed while the feed's page was not shown, so it redraws when shown.
     */
    public boolean isRefreshPending() {
        return refreshPending;
    }

    public void setRefreshPending(boolean pending) {
        refreshPending = pending;
    }

    /**
     * Merges refreshed sections into the front of itemList and returns how many entries were
     * added. A null list drops every refresh row and marks the page for redraw. In each section,
     * entries that handleDuplicate rejects are skipped, and the limit is checked against the total
     * added so far from all sections: if section A (limit 3) adds 3, section B (limit 5) can add
     * only 2 more, and a section whose limit is already reached still adds one entry before it
     * stops.
     */
    public int prependRefreshed(List<RefreshSection> tryLoadList) {
        if (tryLoadList == null) {
            viewTypeCache.clear();
            itemCache.clear();
            headCount.set(0);
            itemList.clear();
            refreshPending = true;
            // refreshPending is set before the redraw request, so a page that is not showing can
            // still redraw when it is shown.
            this.getActivity().refreshAdapter(this);
            return 0;
        }

        List<BannerEntry> resultList = new ArrayList<>();

        for (RefreshSection section : tryLoadList) {
            int maxCount = section.getLimit();
            int filterMode = section.getMode();
            List<BannerEntry> tempList = section.getEntries();

            // Null or empty sections add nothing and do not stop the loop.
            if (tempList == null || tempList.size() <= 0) continue;

            for (BannerEntry entry : tempList) {
                // With filter mode 1, this call also removes older matches from items and itemList
                // before the entry is added.
                if (!handleDuplicate(entry, filterMode)) {
                    resultList.add(entry);

                    // stop once the added entries reach this section's limit
                    if (resultList.size() >= maxCount) {
                        break;
                    }
                }
            }
        }

        Logger.debug("pulltorefresh count:" + tryLoadList.size() + ",add item size=" + resultList.size());
        if (resultList.size() > 0) {
            viewTypeCache.clear();
            itemCache.clear();
            // Puts the divider after the new entries. For example, 4 old entries plus 2 new ones
            // give an itemList of 6 and a headCount of 2: positions 0–1 hold the new entries, 2
            // the divider and 3–6 the older ones.
            headCount.set(resultList.size());
            itemList.addAll(0, resultList);
            RefreshTracker.onRefreshed();
            this.getActivity().refreshAdapter(this);
            return resultList.size();
        } else {
            // Nothing was added, so itemList stays unchanged; the divider moves to the top, so the
            // cached rows are dropped and the list is redrawn.
            viewTypeCache.clear();
            itemCache.clear();
            headCount.set(0);
            this.getActivity().refreshAdapter(this);
            return 0;
        }
    }

    /**
     * Returns true when the entry must not be added. A null entry is always rejected. Mode 0
     * accepts every entry. Mode 1 removes the first match from items and every match from
     * itemList, then accepts the entry so it takes their place. Any other mode rejects the entry
     * if a match exists in itemList or items.
     */
    public boolean handleDuplicate(BannerEntry lastEntry, int filterMode) {
        if (lastEntry == null) return true;

        switch (filterMode) {
            case 0: // keep every entry
                break;
            case 1: // remove existing matches so the new entry replaces them
                BannerEntry p;
                if ((p = findMatch(lastEntry)) != null) {
                    items.remove(p);
                }

                List<BannerEntry> removed;
                if ((removed = findMatches(lastEntry, itemList, false)) != null && removed.size() > 0) {
                    itemList.removeAll(removed);
                }

                break;
            default: // skip the new entry if a match already exists
                List<BannerEntry> data;
                if (((data = findMatches(lastEntry, itemList, true)) != null && data.size() > 0)
                        || findMatch(lastEntry) != null) {
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Returns null for a null or empty source, and otherwise a list of entries that isSameEntry
     * matches, which may be empty; with isFirst set it stops after the first match.
     */
    public List<BannerEntry> findMatches(BannerEntry sample, List<BannerEntry> from, boolean isFirst) {
        if (from == null || from.size() <= 0) return null;

        List<BannerEntry> matchEntries = new ArrayList<>();
        for (BannerEntry entry : from) {
            if (isSameEntry(sample, entry)) {
                matchEntries.add(entry);

                if (isFirst) break;
            }
        }

        return matchEntries;
    }

    /**
     * Returns the first entry in the superclass items list that isSameEntry matches, or null.
     */
    public BannerEntry findMatch(BannerEntry entry) {
        for (BannerEntry i : items) {
            if (isSameEntry(entry, i)) return i;
        }

        return null;
    }

    @Override
    public boolean canAppend(int range) {
        return true;
    }

    public boolean hasBanners() {
        return getBanners().size() > 0;
    }

    /**
     * A null or empty list is ignored, so existing banners cannot be cleared through this method.
     */
    public void setBanners(List<AppListItem> semBanners) {
        if (semBanners != null && semBanners.size() > 0) {
            this.semBanners.clear();
            this.semBanners.addAll(semBanners);
            Logger.debug("SemBanner size=" + this.semBanners.size());
        }
    }

    public List<AppListItem> getBanners() {
        return semBanners;
    }

    /**
     * Copies the value only, like the constructor does.
     */
    public void setTotalCount(AtomicInteger totalCount) {
        this.totalCount.set(totalCount.get());
    }

    @Override
    public void setStartOffset(int preLoadRespSize) {
        startOffset = preLoadRespSize;
    }

    @Override
    public int getPageSize() {
        // During the first phase the whole server total is asked for as one page; totalCount is
        // always initialized, so the null check never takes the superclass path by itself.
        return !secondPhase && totalCount != null ? totalCount.get() : super.getPageSize();
    }

    @Override
    protected void onEntriesLoaded(List<? extends BannerEntry> successList) {
    }

    @Override
    protected int getResponseSize(List<BannerEntry> successList, List<AppListItem> parseList) {
        // The first phase reports the loader's own size value instead of what the superclass
        // counts from the lists.
        if (!secondPhase) {
            Logger.info("FeaturedAppInfo Req [First] Protocol respSize = " + firstRespSize.get());
            return firstRespSize.get();
        } else {
            Logger.info("FeaturedAppInfo Req [Second] Protocol respSize = " + super.getResponseSize(successList, parseList));
            return super.getResponseSize(successList, parseList);
        }
    }

    @Override
    protected int getRequestStart() {
        // First phase: startOffset. Second phase before its first success: 0, and startOffset is
        // also reset to 0. After that first success it uses startOffset again.
        int startPosition = 0;
        if (!secondPhase) {
            startPosition = startOffset;
        } else {
            if (resetOnSecond) {
                setStartOffset(0);
            } else {
                startPosition = startOffset;
            }
        }

        return startPosition;
    }

    @Override
    protected final int loadPage(List<BannerEntry> successList, List<AppListItem> parseList,
                                 int startPos, int requestSize) {
        // The superclass result is returned unchanged; this step only notes the first good
        // second-phase response, so later requests stop restarting at 0.
        int respSize = super.loadPage(successList, parseList, startPos, requestSize);

        if (!BaseRequest.isNetworkError(respSize)
                && secondPhase
                && resetOnSecond) {
            resetOnSecond = false;
            Logger.info("FeaturedAppInfo Req [Second] Protocol succeed!");
        }

        return respSize;
    }

    @Override
    protected boolean hasMore(int responseSize, int requestSize, int statusCode) {
        // In the first phase this always returns true so paging goes on into the second phase. It
        // switches phases when the response is shorter than requested and the status is not a
        // network error; for example, asking for 30 and getting 12 switches, and getting 30 stays
        // in the first phase.
        if (!secondPhase) {
            Logger.debug("isHasMore statusCode " + statusCode + ", responseSize " + responseSize);
            boolean hasMore = responseSize < requestSize || responseSize == 0;
            if (hasMore
                    && !BaseRequest.isNetworkError(statusCode)
                    && statusCode != BaseRequest.STATUS_NETWORK_ERROR) {
                secondPhase = true;
                Logger.info("FeaturedAppInfo Req [First] Protocol end,req [Second] Protocol");
            }

            return true;
        } else {
            Logger.info("FeaturedAppInfo Req [Second] Protocol next? " + super.hasMorePages(responseSize, requestSize));
            return super.hasMorePages(responseSize, requestSize);
        }
    }


    @Override
    protected BaseRequest createRequest(List<BannerEntry> successList, List<AppListItem> parseList,
                                        int startPos, int requestSize) {
        BaseRequest request;

        // The first-phase loader writes into firstRespSize and totalCount, which getResponseSize
        // and getPageSize read next.
        if (!secondPhase) {
            Logger.info("FeaturedAppInfo Req [First] Protocol================startPosition=" + startPos + ",requestSize=" + requestSize + "======================");
            HomeRecommendLoader homeRecommendLoader = new HomeRecommendLoader(context);
            request = homeRecommendLoader;
            if (needsExtraParam) {
                // The suffix is added only once after refresh(); clearing the flag here means
                // later pages use the plain path.
                homeRecommendLoader.setPath(requestPath + ",1114134");
                needsExtraParam = false;
            } else {
                homeRecommendLoader.setPath(requestPath);
            }

            homeRecommendLoader.setParams(startPos, requestSize)
                    .setOutput(successList, firstRespSize, totalCount, parseList, null);
        } else {
            Logger.info("FeaturedAppInfo Req [Second] Protocol================startPosition=" + startPos + ",requestSize=" + requestSize + "======================");
            FeaturedLoader featuredLoader = new FeaturedLoader(context, 0);
            request = featuredLoader;
            // The loaded count comes from getDataCount, so it includes refresh rows, the divider,
            // banners and the header row, not only the superclass rows.
            featuredLoader.setLoadedCount(getDataCount());
            if (needsExtraParam) {
                featuredLoader.setPath(requestPath + ",1114134");
                needsExtraParam = false;
            } else {
                featuredLoader.setPath(requestPath);
            }

            featuredLoader.setParams(startPos, requestSize)
                    .setOutput(successList, parseList);
        }

        return request;
    }

    @Override
    protected CharSequence getAppDescription(int colorFlag, AppInfo entry) {
        return AppManager.getSizeText(getActivity(), entry.getSize(), entry.getId(), entry.getPackageName(), entry.getVersionCode());
    }

    @Override
    protected void refresh() {
        // Set before delegating, so the next request created after the refresh uses the longer
        // path.
        needsExtraParam = true;

        super.refresh();
    }

    @Override
    protected int getReportPageId() {
        return 1114113;
    }

    @Override
    protected int getReportTypeId(int colorFlag) {
        // Color flags other than 0, 5 and 8 report a type id of 0.
        switch (colorFlag) {
            case 0:
                return 1114114;
            case 5:
                return 1114115;
            case 8:
                return 1114116;
            default:
                return 0;
        }
    }

    @Override
    public int getReportItemId(int position, int viewType) {
        // View types 0 through 4 have fixed ids here; any other type uses the superclass id.
        switch (viewType) {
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
                return super.getReportItemId(position, viewType);
        }
    }

    @Override
    public int getReportDefaultId() {
        return 1114123;
    }

    @Override
    public int getReportPositionId(int position) {
        return 1114128;
    }

    @Override
    public int getReportFooterId() {
        return 1114130;
    }

    /**
     * notifyDataSetChanged has to run on the UI thread, so calls from other threads are posted
     * with runOnUi and the field is set inside the same runnable.
     */
    public void setHeaderView(final View view) {
        if (getActivity().getUiThreadId() == android.os.Process.myTid()) {
            headerView = view;
            notifyDataSetChanged();
        } else {
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    headerView = view;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Works only if the item at this position is already in itemCache as a SingleAppBanner with
     * the same id; the cached view type is replaced in place, so the row gets its new type without
     * clearing the whole cache.
     */
    public void updateItem(int position, AppListItem updateData) {
        Object data = itemCache.get(position);
        if (data instanceof SingleAppBanner) {
            SingleAppBanner singleAppBanner = (SingleAppBanner) data;
            if (singleAppBanner.getId().equals(updateData.getId())) {
                singleAppBanner.setType(updateData.getType());
                viewTypeCache.put(position, getBannerViewType(updateData));
            }
        }
    }

    @Override
    public void updateCachedInfo(int position, long packageID, CachedInfo cachedInfo) {
        Object data = itemCache.get(position);
        if (data instanceof SingleAppBanner) {
            SingleAppBanner singleAppBanner = (SingleAppBanner) data;
            if (singleAppBanner.getType() == 34) {
                singleAppBanner.getAppState().setCachedInfo(cachedInfo);
                infoCache.put(singleAppBanner.getId(), cachedInfo);
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // A null result is cached too, but a lookup reads it as a miss, so that position is
        // resolved again on the next call.
        Object data = itemCache.get(position);
        if (data == null) {
            data = resolveItem(position);
            itemCache.append(position, data);
        }
        return data;
    }

    /**
     * Without header mode: positions below headCount are new refresh entries, headCount is the
     * divider (a plain Object), later positions read itemList at position-1, then come the
     * banners, then superclass items after all these rows. For example, with 5 entries, headCount
     * 2 and 3 banners, position 2 is the divider, 3–5 are entries 2–4, 6–8 are banners, and 9 maps
     * to superclass item 0. Header mode shifts all of this down by one.
     */
    private Object resolveItem(int position) {
        Object data = null;
        if (!headerState.isHeaderMode()) {
            int filledItemCount = 0;
            if (itemList.size() > 0) {
                if (position < headCount.get()) {
                    return getEntryItem(itemList.get(position));
                } else if (position == headCount.get()) {
                    return new Object();
                } else if (position > headCount.get()) {
                    if (position - 1 < itemList.size()) {
                        return getEntryItem(itemList.get(position - 1));
                    } else {
                        // Past the last refresh entry: the entries plus the divider are counted as
                        // filled rows.
                        filledItemCount = itemList.size() + 1;
                    }
                }
            }

            if (hasBanners()) {
                if (position - filledItemCount < semBanners.size()) {
                    return semBanners.get(position - filledItemCount);
                } else {
                    filledItemCount += semBanners.size();
                }
            }

            // When a banner index is in range the method returns early, so this line is reached
            // only past all added rows.
            data = super.getItem(position - filledItemCount);
        } else {
            if (position == 0) {
                return placeholders;
            } else {
                int filledItemCount = 1;
                if (itemList.size() > 0) {
                    if (position - 1 < headCount.get()) {
                        return getEntryItem(itemList.get(position - 1));
                    } else if (position - 1 == headCount.get()) {
                        return new Object();
                    } else if (position - 1 > headCount.get()) {
                        if (position - 1 - 1 < itemList.size()) {
                            return getEntryItem(itemList.get(position - 1 - 1));
                        } else {
                            // One header row, all entries and the divider are skipped.
                            filledItemCount = 1 + (itemList.size() + 1);
                        }
                    }
                }

                if (hasBanners()) {
                    if (position - filledItemCount < semBanners.size()) {
                        return semBanners.get(position - filledItemCount);
                    } else {
                        filledItemCount += semBanners.size();
                    }
                }

                data = super.getItem(position - filledItemCount);
            }
        }

        return data;
    }

    @Override
    public long getItemId(int position) {
        long data;
        // Header mode gives the header row id 0 and uses the position itself as the id at the one
        // position checked below; every other row gets the superclass id.
        if (!headerState.isHeaderMode()) {
            data = super.getItemId(position);
        } else {
            if (position == 0) {
                data = 0;
            } else if (position == getDataCount() - (headerView == null ? 0 : 1)) {
                data = position;
            } else {
                data = super.getItemId(position);
            }
        }
        return data;
    }

    /**
     * Must count the same rows resolveItem lays out: the entries plus one divider when itemList is
     * not empty, the banners, and one header row in header mode. For example, header mode with 5
     * entries, 3 banners and 10 superclass rows gives 1 + 6 + 3 + 10 = 20.
     */
    @Override
    public int getDataCount() {
        int filledItemCount = 0;
        int dataCount;
        if (!headerState.isHeaderMode()) {
            if (itemList.size() > 0) {
                filledItemCount = itemList.size() + 1;
            }

            if (hasBanners()) {
                filledItemCount += semBanners.size();
            }

            dataCount = filledItemCount + super.getDataCount();
        } else {
            filledItemCount = 1;
            if (itemList.size() > 0) {
                filledItemCount = 1 + (itemList.size() + 1);
            }

            if (hasBanners()) {
                filledItemCount += semBanners.size();
            }
            dataCount = filledItemCount + super.getDataCount();
        }

        return dataCount;
    }

    @Override
    public int getExtraViewTypeCount() {
        // One more view type than the superclass declares, for the added rows.
        return super.getExtraViewTypeCount() + 1;
    }

    @Override
    public int getDataViewType(int position) {
        // -1 is the missing-key default of SparseIntArray and stands for "not resolved yet".
        int extraViewType = viewTypeCache.get(position, -1);
        if (extraViewType == -1) {
            extraViewType = resolveItemType(position);
            viewTypeCache.append(position, extraViewType);
        }
        return extraViewType;
    }

    /**
     * Must follow the same layout as resolveItem; the divider row has type 46 and the header row
     * type 51, and any change to one method must be made in the other.
     */
    private int resolveItemType(int position) {
        int extraViewType;
        if (!headerState.isHeaderMode()) {
            int filledItemCount = 0;
            if (itemList.size() > 0) {
                if (position < headCount.get()) {
                    return getEntryViewType(itemList.get(position));
                } else if (position == headCount.get()){
                    return 46;
                } else if (position > headCount.get()) {
                    if (position - 1 < itemList.size()) {
                        return getEntryViewType(itemList.get(position - 1));
                    } else {
                        filledItemCount = itemList.size() + 1;
                    }
                }
            }

            if (hasBanners()) {
                if (position - filledItemCount < semBanners.size()) {
                    return getBannerViewType(semBanners.get(position - filledItemCount));
                } else {
                    filledItemCount += semBanners.size();
                }
            }

            extraViewType = super.getDataViewType(position - filledItemCount);
        } else {
            if (position == 0) {
                extraViewType = 51;
            } else {
                int filledItemCount = 1;
                if (itemList.size() > 0) {
                    if (position - 1 < headCount.get()) {
                        return getEntryViewType(itemList.get(position - 1));
                    } else if (position - 1 == headCount.get()) {
                        return 46;
                    } else if (position - 1 > headCount.get()) {
                        if (position - 1 - 1 < itemList.size()) {
                            return getEntryViewType(itemList.get(position - 1 - 1));
                        } else {
                            filledItemCount = 1 + (itemList.size() + 1);
                        }
                    }
                }

                if (hasBanners()) {
                    if (position - filledItemCount < semBanners.size()) {
                        return getBannerViewType(semBanners.get(position - filledItemCount));
                    } else {
                        filledItemCount += semBanners.size();
                    }
                }

                extraViewType = super.getDataViewType(position - filledItemCount);
            }
        }

        return extraViewType;
    }

    @Override
    protected CharSequence getDownloadText(int colorFlag, AppInfo entry) {
        return entry.getDownloadCount() + getActivity().getResString(R.string.downloadnums);
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (!headerState.isHeaderMode()) {
            view = super.getDataView(position, convertView, parent);
        } else {
            // The header row ignores convertView and always returns headerView, sized to the
            // list's measured width and the current header height, and headerState is told after
            // each bind.
            if (position == 0) {
                int headerHeight = headerState.getHeaderHeight();
                AbsListView.LayoutParams divideParams =
                        new AbsListView.LayoutParams(
                                getListView().getMeasuredWidth(),
                                headerHeight
                        );
                headerView.setLayoutParams(divideParams);
                headerView.setPadding(0, 0, 0, 0);
                headerState.onHeaderBound();
                view = headerView;
            } else {
                view = super.getDataView(position, convertView, parent);
            }
        }

        return view;
    }

    @Override
    protected BindableView bindHolder(int position, BindableView view) {
        // Newly created and recycled holders both go through reportBanner, so the first row is
        // checked in both cases.
        BindableView v = super.bindHolder(position, view);
        reportBanner(position, v);
        return v;
    }

    @Override
    public BindableView rebindHolder(int position, BindableView view) {
        BindableView v = super.rebindHolder(position, view);
        reportBanner(position, v);
        return v;
    }

    /**
     * Looks only at the first data row (position 0, or 1 in header mode), whatever item is there,
     * and only while banners exist and nothing has been preloaded yet. A holder of one of three
     * types with a video source and state 0 or 5 starts one preload; the flag is set before the
     * call, so the preload is not repeated.
     */
    public void reportBanner(int position, BindableView rebindView) {
        if (hasBanners()
                && position <= semBanners.size()
                && !bannerReported.get()) {
            if (position - (!headerState.isHeaderMode() ? 0 : 1) == 0) {
                VideoInfo videoInfo = null;

                if (rebindView instanceof AppHolder) {
                    videoInfo = ((AppHolder) rebindView).getVideoInfo();
                } else if (rebindView instanceof VideoItemHolder) {
                    videoInfo = ((VideoItemHolder) rebindView).getVideoInfo();
                } else if (rebindView instanceof SingleAppHolder) {
                    videoInfo = ((SingleAppHolder) rebindView).getVideoInfo();
                }

                if (videoInfo != null
                        && videoInfo.getSource() != null
                        && (videoInfo.getState() == 0 || videoInfo.getState() == 5)) {
                    bannerReported.set(true);
                    DownloadManager.getInstance(getActivity()).preload(
                            getActivity(),
                            videoInfo.getSource()
                    );
                }
            }
        }
    }

    @Override
    protected int getMaxCount() {
        // Header mode counts one more row for the header.
        int maxCount = !headerState.isHeaderMode() ? super.getMaxCount() : super.getMaxCount() + 1;
        return maxCount;
    }

    @Override
    protected void setEntries(List<? extends BannerEntry> successList) {
        // The caches are cleared and cached info applied before the superclass takes the new
        // entries, so it sees the updated banner types.
        viewTypeCache.clear();
        itemCache.clear();
        applyCachedInfoToWrappers(successList);
        super.setEntries(successList);
    }

    @Override
    protected void setItems(List<AppListItem> appItems, int firstItemPosition, boolean modify) {
        viewTypeCache.clear();
        itemCache.clear();
        applyCachedInfo(appItems);
        super.setItems(appItems, firstItemPosition, modify);
    }

    /**
     * Only items of type 26 or 29 are read as SingleAppBanner; those not in state 2 and with
     * cached info for their id become type 34 and get that info back.
     */
    public void applyCachedInfo(List<AppListItem> appItems) {
        if (infoCache == null
                || infoCache.size() == 0
                || appItems == null
                || appItems.size() == 0) {
            return;
        }

        for (AppListItem item : appItems) {
            if (item.getType() != 26 && item.getType() != 29) continue;
            SingleAppBanner ib = (SingleAppBanner) item;
            if (ib.getState() != 2) {
                if (infoCache.get(ib.getId()) != null) {
                    ib.setType(34);
                    ib.getAppState().setCachedInfo(infoCache.get(ib.getId()));
                }
            }
        }

    }

    /**
     * Same as applyCachedInfo, but reached through entries of type 1 that wrap an item.
     */
    public void applyCachedInfoToWrappers(List<? extends BannerEntry> entry) {
        if (infoCache == null
                || infoCache.size() == 0
                || entry == null
                || entry.size() == 0) {
            return;
        }

        for (BannerEntry bannerEntry : entry) {
            if (bannerEntry.getType() == 1) {
                AppListItem item = bannerEntry.getItem();
                if (item.getType() != 26 && item.getType() != 29) continue;
                SingleAppBanner ib = (SingleAppBanner) item;
                if (ib.getState() != 2) {
                    if (infoCache.get(ib.getId()) != null) {
                        ib.setType(34);
                        ib.getAppState().setCachedInfo(infoCache.get(item.getId()));
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!headerState.isHeaderMode()) {
            super.onItemClick(parent, view, position, id);
        } else {
            // In header mode a click on the header row is ignored.
            if (position != 0) {
                super.onItemClick(parent, view, position, id);
            }
        }
    }


    /**
     * Last item and app looked at by updateMaxPosition; currentApp keeps its value between calls.
     */
    AppListItem currentItem;
    AppInfo currentApp;
    List<AppInfo> appList;
    /**
     * Farthest position reported so far; a new position must be greater, so position 0 never
     * triggers a report.
     */
    int maxPosition = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);


        //滚动停止
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (AppSettings.getInstance(getActivity()).isExtraReport()) {
                int position = listView.getLastVisiblePosition();
                // If the last visible row is the adapter's last row, the last data row is used
                // instead; for example, getCount() of 21 with 20 data rows turns 20 into 19.
                int dataCount = getCount() - 1;

                //判断是否已经滚动到底
                if (position == dataCount) {
                    position = getDataCount() - 1;
                }
                updateMaxPosition(position);
            }
        }
    }

    /**
     * 更新下最大位置
     */
    public void updateMaxPosition(int position) {
        // Reports a position only once it is past the farthest one already reported. The report
        // code comes from an AppInfo, from the item's report data, from a PostInfo code, or from
        // the first app of an item that holds several.
        Logger.debug("HomeFeaturedAdapter scroll idle,position=" + position + ",maxPosition=" + maxPosition);
        //如果位置大于原来的位置
        if (position > maxPosition) {
            maxPosition = position;
            Object obj = getItem(maxPosition);
            if (obj instanceof AppInfo) {
                currentApp = (AppInfo) obj;
                extractInfo(maxPosition, currentApp.getReportCode());
            } else if (obj instanceof AppListItem) {
                currentItem = (AppListItem) obj;
                if (currentItem.getReportData() != null) {
                    extractInfo(maxPosition, currentItem.getReportData().getReportCode());
                } else if (currentItem instanceof PostInfo) {
                    extractInfo(maxPosition, ((PostInfo) currentItem).getCode());
                } else {
                    // 有多个App 使用鼻祖App
                    if (currentItem instanceof BannerData) {
                        currentApp = ((BannerData) currentItem).getApp(0);
                    } else if ((Object) currentItem instanceof SubscribeInfo) {
                        currentApp = ((SubscribeInfo) (Object) currentItem).getAppInfo();
                    } else if (currentItem instanceof BannerVideoInfo) {
                        currentApp = ((BannerVideoInfo) currentItem).getAppInfo();
                    } else if (currentItem instanceof AppListItem2) {
                        appList = ((AppListItem2) currentItem).getApps();
                        if (appList != null && appList.size() > 0) {
                            currentApp = appList.get(0);
                        }
                    } else if (currentItem instanceof MultiRowBanner) {
                        currentApp = ((MultiRowBanner) currentItem).getApps().get(0);
                    } else if (currentItem instanceof ForumCardInfo) {
                        List<AppInfo> forumList = ((ForumCardInfo) currentItem).getApps();
                        if (forumList != null && forumList.size() > 0) {
                            currentApp = forumList.get(0);
                        }
                    } else if (currentItem instanceof RankListInfo) {
                        currentApp = ((RankListInfo) currentItem).getTopEntry().getApp();
                    }

                    if (currentApp != null) {
                        extractInfo(maxPosition, currentApp.getReportCode());
                    }
                }

            }
        }
    }

    /**
     * 汇报
     */
    public void extractInfo(final int position, final String code) {
        // Empty codes are dropped before any work is queued.
        if (StringUtils.isEmpty(code)) {
            return;
        }

        // The event is sent on TaskExecutor, off the calling thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EventTask eventTask = new EventTask(getActivity());
                eventTask.setParams(code);
                eventTask.setPath(Analytics.getPath());
                // execute() is called while this debug message is built, so the request runs on
                // this statement and its result is what gets logged.
                Logger.debug("HomeFeaturedAdapter extractInfo --> code="
                        + eventTask.setParams("BK_HOME_PAGE_EXTRACTINFO", position).execute() + ",position=" + position);
            }
        });
    }

    @Override
    public void onTagPraised(long tagId, boolean follow) {
        // Only the first kind-1 item with a matching target changes, and only on a follow; the
        // superclass is notified either way.
        for (BannerEntry entry : itemList) {
            AppListItem item = entry.getItem();
            if (!(item instanceof ListItem)) continue;
            ListItem listItem = (ListItem) item;
            if (tagId == listItem.getTargetId() && listItem.getKind() == 1 && follow) {
                listItem.setLikeCount(listItem.getLikeCount() + 1L);
                listItem.setLiked(true);
                this.getActivity().refreshAdapter(this);
                break;
            }
        }

        super.onTagPraised(tagId, follow);
    }

    @Override
    public void onTagCommented(long tagId) {
        // Adds one comment to the first kind-1 item with a matching target, then passes the event
        // on.
        for (BannerEntry entry : itemList) {
            AppListItem item = entry.getItem();
            if (!(item instanceof ListItem)) continue;
            ListItem listItem = (ListItem) item;
            if (tagId == listItem.getTargetId() && listItem.getKind() == 1) {
                listItem.setCommentCount(listItem.getCommentCount() + 1);
                this.getActivity().refreshAdapter(this);
                break;
            }
        }

        super.onTagCommented(tagId);
    }

    @Override
    public void onPostCommentCountChanged(long postId, int count) {
        // Kinds 2 and 3 take the given count as it is, not added to the current one.
        for (BannerEntry entry : itemList) {
            AppListItem item = entry.getItem();
            if (!(item instanceof ListItem)) continue;
            ListItem listItem = (ListItem) item;
            if (postId == listItem.getTargetId() && (listItem.getKind() == 2 || listItem.getKind() == 3)) {
                listItem.setCommentCount(count);
                this.getActivity().refreshAdapter(this);
                break;
            }
        }

        super.onPostCommentCountChanged(postId, count);
    }

    @Override
    public void onPostPraised(long tagId, boolean praise) {
        // The item is marked liked even when praise is false, but the like count goes up only when
        // praise is true.
        for (BannerEntry entry : itemList) {
            AppListItem item = entry.getItem();
            if (!(item instanceof ListItem)) continue;
            ListItem listItem = (ListItem) item;
            if (tagId == listItem.getTargetId() && (listItem.getKind() == 2 || listItem.getKind() == 3)) {
                if (praise) {
                    listItem.setLikeCount(listItem.getLikeCount() + 1L);
                }
                listItem.setLiked(true);
                this.getActivity().refreshAdapter(this);
                break;
            }
        }

        super.onPostPraised(tagId, praise);
    }

    @Override
    public void onFollowsChanged() {
        boolean needsRefresh = false;
        // Any ListItem, ForumCardInfo or CollectionItem among the refresh entries means this
        // adapter redraws and opens headerItem itself, and the superclass handler is skipped.
        for (BannerEntry entry : itemList) {
            AppListItem item = entry.getItem();
            if (item instanceof ListItem || item instanceof ForumCardInfo || item instanceof CollectionItem) {
                needsRefresh = true;
                break;
            }
        }

        if (needsRefresh) {
            this.getActivity().refreshAdapter(this);
            ItemViewFactory.openTarget(context, headerItem);
        } else {
            super.onFollowsChanged();
        }
    }

    @Override
    public void onFollowResult(boolean praise, boolean countFlag, FollowsInfo appThreadInfo, MarketBaseActivity context) {
        boolean needsRefresh = false;
        // ListItems count only for kind 1 with a target key equal to the package name; any
        // ForumCardInfo or CollectionItem counts on its own.
        for (BannerEntry i : itemList) {
            AppListItem item = i.getItem();
            if (item instanceof ListItem) {
                ListItem listItem = (ListItem) item;
                if (!StringUtils.isEmpty(listItem.getTargetKey()) && listItem.getTargetKey().equals(appThreadInfo.getPackageName()) && listItem.getKind() == 1) {
                    needsRefresh = true;
                    break;
                }
            } else if (item instanceof ForumCardInfo || item instanceof CollectionItem) {
                needsRefresh = true;
                break;
            }
        }

        if (needsRefresh) {
            this.getActivity().refreshAdapter(this);
            ItemViewFactory.openTarget(this.context, headerItem);
        } else {
            super.onFollowResult(praise, countFlag, appThreadInfo, context);
        }
    }

    @Override
    public void onFollowStateChanged(boolean flag, FollowsInfo appThreadInfo) {
        boolean needsRefresh = false;
        // Same matching as onFollowResult; the superclass gets the event only when nothing
        // matches.
        for (BannerEntry entry : itemList) {
            AppListItem item = entry.getItem();
            if (item instanceof ListItem) {
                ListItem listItem = (ListItem) item;
                if (!StringUtils.isEmpty(listItem.getTargetKey()) && listItem.getTargetKey().equals(appThreadInfo.getPackageName()) && listItem.getKind() == 1) {
                    needsRefresh = true;
                    break;
                }
            } else if (item instanceof ForumCardInfo || item instanceof CollectionItem) {
                needsRefresh = true;
                break;
            }
        }

        if (needsRefresh) {
            this.getActivity().refreshAdapter(this);
            ItemViewFactory.openTarget(context, headerItem);
        } else {
            super.onFollowStateChanged(flag, appThreadInfo);
        }
    }

    @Override
    public void onForumsChanged() {
        boolean needsRefresh = false;
        // Same rule as onFollowsChanged, for forum changes.
        for (BannerEntry entry : itemList) {
            AppListItem item = entry.getItem();
            if (item instanceof ListItem || item instanceof ForumCardInfo || item instanceof CollectionItem) {
                needsRefresh = true;
                break;
            }
        }

        if (needsRefresh) {
            this.getActivity().refreshAdapter(this);
            ItemViewFactory.openTarget(context, headerItem);
        } else {
            super.onForumsChanged();
        }
    }

    @Override
    public void onForumFollowResult(boolean praise, boolean countFlag, ForumInfo appThreadInfo, MarketBaseActivity context) {
        boolean needsRefresh = false;
        // ListItems count only for kind 2 with a target key equal to the forum id; any
        // ForumCardInfo or CollectionItem counts on its own.
        for (BannerEntry entry : itemList) {
            AppListItem item = entry.getItem();
            if (item instanceof ListItem) {
                ListItem listItem = (ListItem) item;
                if (!StringUtils.isEmpty(listItem.getTargetKey()) && listItem.getTargetKey().equals(appThreadInfo.getForumId()) && listItem.getKind() == 2) {
                    needsRefresh = true;
                    break;
                }
            } else if (item instanceof ForumCardInfo || item instanceof CollectionItem) {
                needsRefresh = true;
                break;
            }
        }

        if (needsRefresh) {
            this.getActivity().refreshAdapter(this);
            ItemViewFactory.openTarget(this.context, headerItem);
        } else {
            super.onForumFollowResult(praise, countFlag, appThreadInfo, context);
        }
    }

    @Override
    public void onForumStateChanged(boolean flag, ForumInfo appThreadInfo) {
        boolean needsRefresh = false;
        // Same matching as onForumFollowResult; the superclass gets the event only when nothing
        // matches.
        for (BannerEntry entry : itemList) {
            AppListItem item = entry.getItem();
            if (item instanceof ListItem) {
                ListItem listItem = (ListItem) item;
                if (!StringUtils.isEmpty(listItem.getTargetKey()) && listItem.getTargetKey().equals(appThreadInfo.getForumId()) && listItem.getKind() == 2) {
                    needsRefresh = true;
                    break;
                }
            } else if (item instanceof ForumCardInfo || item instanceof CollectionItem) {
                needsRefresh = true;
                break;
            }
        }

        if (needsRefresh) {
            this.getActivity().refreshAdapter(this);
            ItemViewFactory.openTarget(context, headerItem);
        } else {
            super.onForumStateChanged(flag, appThreadInfo);
        }
    }
}
