/*
 * Loads a ranked app list by running request objects through the BaseLoader machinery, merging in
 * slot items, banners and depot apps. loadList first runs a DepotListProtocol request alongside a
 * banner task chosen by the keyword's last character. When that fails or yields fewer than 4
 * items, loadNested builds a second FillingListLoader that runs a TopListRequest, the same banner
 * task and, for a positive count, a HotDepotAllRequest. onResult unpacks the request objects it
 * receives and forwards lists to the listener, while the firstReceived, hasData and mFillMode
 * flags are copied to the nested loader so top-list results wait for the depot protocol and
 * outdated fills stop. With filtering on, installed apps are replaced by depot apps, first
 * synchronously and then on a background task.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class FillingListLoader extends BaseLoader implements BaseRequest.LoaderCallback {

    /**
     * Receives onLoadStart and result callbacks; loadNested hands the same listener to the nested
     * loader, and fillAsync reports its finished list here.
     */
    private BaseRequest.LoaderCallback listener;

    /**
     * Slot items gathered for the caller: the nested TopListRequest writes its slot output into
     * this list, and loadNested then merges it into the caller's slots.
     */
    private List<AppListItem> pendingSlots = new ArrayList<AppListItem>();
    /**
     * Output list of the banner task built in loadList; its contents are appended to the caller's
     * around list.
     */
    private List<AppTaskInfo> pendingBanners = new ArrayList<AppTaskInfo>();
    /**
     * Part of the cache key and also passed as the third depot parameter in fillAsync, which
     * HotDepotAllRequest sends as CATEGORY.
     */
    private String keyword;
    /**
     * True when a positive count was given; it makes startLoad, loadNested and onResult pass
     * top-list results through fillFromDepot instead of copying them.
     */
    private boolean mFilterInstalled = false;
    /**
     * Created afresh by each loadNested call; onResult pushes flag changes into it while it is
     * running.
     */
    private FillingListLoader nestedLoader;

    /**
     * Fill generation: 1 for the initial loads and 2 once onResult handles a result; each fill
     * loop compares it to its own mode and abandons its work on a mismatch.
     */
    private int mFillMode = 1;

    public FillingListLoader(Context context) {
        super(context);
    }

    /**
     * Reads the state of the first request, so setParams must have been called before this.
     */
    @Override
    public AtomicInteger getAtomicState() {
        return ((BaseRequest) requests[0]).getAtomicState();
    }

    public void setListener(BaseRequest.LoaderCallback listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Part of the cache key; startLoad and loadNested set it to the requested size, or 20 when
     * none is given.
     */
    private int count = 0;

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the status of the last executed load and appends a trace to sb as fallback flag,
     * items, slots, nested flag, then depot info. For example, a depot call returning 2 items and
     * 1 slot leads to the nested load and a trace starting "true,2,1,true,".
     */
    public int loadList(List<AppListItem2> items, List<AppListItem> slots, List<AppListItem> functionSlots, List<AppTaskInfo> around
            , String keyword, String category, int pageIndex, Object[] extras, StringBuilder sb) {
        this.keyword = keyword;
        // Cleared so slots merged by an earlier call are not appended again.
        pendingSlots.clear();
        ProtocolTask otherDownloadTask = null;
        // The keyword's last character picks the banner task: "0" selects ZeroModeTask and "1"
        // selects OneModeTask.
        if (keyword.endsWith("0")) {
            otherDownloadTask = new ZeroModeTask(context);
        } else if (keyword.endsWith("1")) {
            otherDownloadTask = new OneModeTask(context);
        }
        otherDownloadTask.setTag(category);
        // The banner task writes into pendingBanners, which both branches below append to around.
        otherDownloadTask.setParams(new Object[0]).setOutput(pendingBanners);

        setParams(this);

        DepotListProtocol depot = new DepotListProtocol(context);
        // Asks the depot protocol for 4 entries from index 0 and writes its lists straight into
        // the caller's lists.
        depot.setParams(0, 4, keyword, null)
                .setOutput(items, slots, functionSlots, extras);

        setParams(depot, otherDownloadTask)
                .setOutput(depot, otherDownloadTask);

        // When the requests are already active, firstReceived stays false, so later non-depot
        // results in onResult wait until the depot result arrives.
        firstReceived = !getState(requests).isActive();
        int res = execute();
        // Computed after execution; loadNested uses it to pick nested parse mode and to decide
        // between removing function slots or adding cached items to them.
        boolean cacheExit = items.size() > 0 || slots.size() > 0;
        if (res == STATUS_OK) {
            if (depot.getStatusCode() == STATUS_OK) {
                // Fewer than 4 depot items, like a failed status, falls back to the nested
                // top-list load.
                if (items.size() < 4) {
                    sb.append(true).append(",").append(items.size()).append(",").append(slots.size());
                    res = loadNested(items, slots, functionSlots, around, keyword, category, pageIndex, extras,
                            otherDownloadTask, cacheExit, 2);
                    sb.append(",").append(true);
                } else {
                    sb.append(false).append(",").append(items.size());
                    if (pendingSlots != null) {
                        slots.addAll(pendingSlots);
                    }
                    if (pendingBanners != null) {
                        around.addAll(pendingBanners);
                    }
                    // Items hold at least 4 entries here, so cacheExit is true and slot 0 is only
                    // assigned when around holds banners.
                    placeFirstFreeSlot(around, slots, !cacheExit);
                    sb.append(",").append(slots.size()).append(",").append(false);
                }
            } else {
                sb.append(true).append(",").append(items.size()).append(",").append(slots.size());
                res = loadNested(items, slots, functionSlots, around, keyword, category, pageIndex, extras,
                        otherDownloadTask, cacheExit, 2);
                sb.append(",").append(true);
            }
        } else {
            sb.append(true).append(",").append(items.size()).append(",").append(slots.size());
            res = loadNested(items, slots, functionSlots, around, keyword, category, pageIndex, extras,
                    otherDownloadTask, cacheExit, 2);
            sb.append(",").append(true);
        }
        // The trace is logged once per call, whichever branch ran.
        sb.append(",").append(depot.getInfo());
        Logger.error(sb.toString());
        return res;
    }

    /**
     * Loads one top-list page into items and headers and returns this loader. A non-positive
     * loadCount becomes 20 with no depot filtering; otherwise a depot page is fetched alongside
     * and installed apps are replaced from it.
     */
    public BaseRequest startLoad(List<AppListItem2> items, List<AppListItem> headers, String keyword
            , String category, int loadCount, HeaderAppListAdapter bannerInfo, int pageIndex) {
        LinkedList<AppListItem2> listItems = new LinkedList<AppListItem2>();
        LinkedList<AppListItem2> depotItems = new LinkedList<AppListItem2>();

        // Gives this load its own cache key suffix "_fixed2".
        fixedVersion = 2;
        TopListRequest topListRequest = new TopListRequest(context) {
            @Override
            protected boolean isNestedMode() {
                return true;
            }
        };
        topListRequest.setTag(category);

        HotDepotAllRequest depotRequest = null;
        if (loadCount <= 0) {
            loadCount = 20;
            count = 20;
            mFilterInstalled = false;
        } else {
            depotRequest = new HotDepotAllRequest(context) {
                @Override
                protected AppRef parseResult(JSONArray jarr) throws JSONException {
                    // Reuses the parsing of requests[0], the top-list request registered below, so
                    // depot rows also become type-2 AppListItem2 entries.
                    return ((TopListRequest) FillingListLoader.this.requests[0]).parseResult(jarr);
                }
            };
            depotRequest.setTag(category);
            //获取depot
            depotRequest.setParams(0, 10, keyword)
                    .setOutput(depotItems);

            mFilterInstalled = true;
            count = loadCount;
        }

        // The fourth output is a two-slot array that TopListRequest fills with count info; the
        // third output list is not read back.
        topListRequest.setParams(pageIndex, loadCount, keyword, bannerInfo)
                .setOutput(listItems, headers, new ArrayList<AppListItem>(), new Object[2]);

        if (depotRequest != null) {
            setParams(topListRequest, depotRequest)
                    .setOutput(topListRequest, depotRequest);
        } else {
            setParams(topListRequest)
                    .setOutput(topListRequest);
        }
        // A load still marked active is reset so this execute starts fresh.
        BaseRequest.LoaderState state = getState(requests);
        if (state.isActive()) {
            state.reset();
        }
        execute();

        if (mFilterInstalled) {
            List<AppListItem2> list = fillFromDepot(listItems, depotItems, 1, null);
            items.addAll(list);
        } else {
            if (listItems != null) {
                items.addAll(listItems);
            }
        }
        return this;
    }

    private int fixedVersion = 1;
    /**
     * The count parameter receives loadList's pageIndex, and a non-positive value means 20 entries
     * with no depot filtering. The nested loader runs the top list, banner task and depot page,
     * and results are merged back into the caller's lists.
     */
    private int loadNested(List<AppListItem2> items, List<AppListItem> slots, List<AppListItem> functionSlots, List<AppTaskInfo> around
            , String keyword, String category, int count, Object[] extras, ProtocolTask otherDownloadTask, boolean cacheExit,
                           int fixedVersion) {
        // The first slot placement into the caller's slots is forced only when the caller's lists
        // are still empty.
        boolean except = items.size() > 0 || slots.size() > 0;
        placeFirstFreeSlot(around, slots, !except);

        LinkedList<AppListItem2> listItems = new LinkedList<AppListItem2>();
        LinkedList<AppListItem2> depotItems = new LinkedList<AppListItem2>();
        List<AppListItem> cacheItems = new ArrayList<AppListItem>();

        // The nested loader copies keyword, count and fixed version so its cache key matches, and
        // copies the flags that onResult uses for waiting and slot placement.
        nestedLoader = new FillingListLoader(context);
        nestedLoader.setFixedVersion(fixedVersion);
        nestedLoader.setKeyword(keyword);
        nestedLoader.setCount(count);
        nestedLoader.setParams(nestedLoader);

        nestedLoader.setFirstReceived(firstReceived);
        nestedLoader.setHasData(hasData);

        TopListRequest topListRequest = new TopListRequest(context) {
            @Override
            protected boolean loadsFromCache() {
                return false;
            }

            @Override
            protected boolean isNestedMode() {
                // Nested parse parameters are only added when the depot call produced items or
                // slots.
                return cacheExit;
            }
        };
        topListRequest.setTag(category);

        HotDepotAllRequest depotRequest = null;
        if (count <= 0) {
            count = 20;
            this.count = 20;
            mFilterInstalled = false;
        } else {
            depotRequest = new HotDepotAllRequest(context) {
                @Override
                protected AppRef parseResult(JSONArray jarr) throws JSONException {
                    // Parses with the nested loader's first request, the top-list request
                    // registered below, so the nested loader must be set up before parsing starts.
                    return ((TopListRequest) FillingListLoader.this.nestedLoader.requests[0]).parseResult(jarr);
                }
            };
            depotRequest.setTag(category);
            //获取depot
            depotRequest.setParams(0, 10, keyword)
                    .setOutput(depotItems);

            mFilterInstalled = true;
            this.count = count;
        }
        nestedLoader.setFilterInstalled(mFilterInstalled);

        // When the depot returned data, function slots are sent along with the top-list slot
        // output and later removed again if cacheExit is set.
        if (hasData) {
            pendingSlots.addAll(functionSlots);
        }
        pendingSlots.addAll(slots);

        // The top list always starts at index 0; slot output goes to pendingSlots and cached items
        // to cacheItems.
        topListRequest.setParams(0, count, keyword, null)
                .setOutput(listItems, pendingSlots, cacheItems, extras);
        nestedLoader.setListener(listener);
        if (otherDownloadTask != null) {
            if (depotRequest != null) {
                nestedLoader.setParams(topListRequest, otherDownloadTask, depotRequest)
                        .setOutput(topListRequest, otherDownloadTask, depotRequest);
            } else {
                nestedLoader.setParams(topListRequest, otherDownloadTask)
                        .setOutput(topListRequest, otherDownloadTask);
            }
        }
        // Returns the nested loader's status, which loadList passes on as its own result.
        int res = nestedLoader.execute();
        if (mFilterInstalled) {
            List<AppListItem2> list = nestedLoader.fillFromDepot(listItems, depotItems, 1, null);
            items.addAll(list);
        } else {
            if (listItems != null) {
                items.addAll(listItems);
            }
        }

        if (pendingBanners != null) {
            around.addAll(pendingBanners);
        }
        // With depot data present, function slots are taken back out; otherwise items from the
        // top-list cache output become function slots.
        if (cacheExit) {
            pendingSlots.removeAll(functionSlots);
        } else {
            functionSlots.addAll(cacheItems);
        }
        // Only newly delivered slots stay: caller slots [A,B] with pendingSlots [A,B,C] leave [C],
        // and after placement the caller holds [A,B,C].
        pendingSlots.removeAll(slots);
        if (pendingSlots != null) {
            placeFirstFreeSlot(around, pendingSlots, except);
            slots.addAll(pendingSlots);
        }
        return res;
    }

    // gives the first ordinary item that has no slot yet the slot 0
    private void placeFirstFreeSlot(List<AppTaskInfo> around, List<AppListItem> slots, boolean forceInsert) {
        // Runs only when forced or when there are banners; types 10 and 11 are skipped and a slot
        // of -1 marks an unplaced item, so types [10, 2, 2] with slots -1 give the second entry
        // slot 0.
        if (forceInsert || (around != null && around.size() > 0)) {
            for (int j = 0; j < slots.size(); j++) {
                AppListItem aii = slots.get(j);
                if (aii.getType() != 10
                        && aii.getType() != 11) {
                    if (aii.getSlot() == -1) {
                        aii.setSlot(0);
                        break;
                    }
                }
            }
        }
    }

    // drops installed apps from the list and fills their places with depot apps,
    // fetching more depot pages in the background when the given ones run out
    private List<AppListItem2> fillFromDepot(List<AppListItem2> ori, LinkedList<AppListItem2> depotApps, int mode, List<AppListItem2> beforeApps) {
        // Entries that are not app items are left out of the returned list. Bit 2 marks an app as
        // removable once that version is installed, and bit 1 moves the insert point right after
        // that app. For example, ori [a(bit 1), b(bit 2, installed), c] gives [a,c] with insert
        // point 1, and depot app d then yields [a,d,c]. Depot apps are removed from the given list
        // as they are used.
        List<AppListItem2> items = new LinkedList<AppListItem2>();
        if (ori != null && ori.size() > 0) {
            int insertPos = 0;
            int filterCnt = 0;
            for (int i = 0; i < ori.size(); i++) {
                AppListItem2 item = ori.get(i);
                if (!AppListItem2.isAppItem(item)) {
                    continue;
                }
                AppInfo appInfo = (item.getApps().get(0));
                // A changed fill mode returns the original list unfiltered.
                if (mFillMode != mode) {
                    Logger.debug("Cancel local fill operation! mFillMode " + mFillMode + ",mode " + mode);
                    return ori;
                }
                if ((appInfo.getFlags() & 2) > 0 &&
                        AppManager.getInstance(context).isInstalledVersion(appInfo.getPackageName(), appInfo.getVersionCode(), true)) {
                    filterCnt++;
                    Logger.debug("filter intalled with " + appInfo.getName());
                } else {
                    items.add(item);
                }
                if ((appInfo.getFlags() & 1) > 0) {
                    insertPos = items.size();
                }
            }
            Logger.debug("filter insertPos " + insertPos + ",filterCnt " + filterCnt);
            int occupied = insertPos;
            // Each pass inserts one depot app that is not installed and not already listed, and
            // stops when the depot list runs out before one is found.
            while (filterCnt > 0) {
                boolean hasFill = false;
                while (depotApps.size() > 0) {
                    if (mFillMode != mode) {
                        Logger.debug("Cancel local fill operation! mFillMode " + mFillMode + ",mode " + mode);
                        return ori;
                    }
                    AppListItem2 _item = depotApps.removeFirst();
                    if (!AppListItem2.isAppItem(_item)) {
                        continue;
                    }
                    AppInfo _appInfo = (_item.getApps().get(0));
                    if (AppManager.getInstance(context).isInstalledVersion(_appInfo.getPackageName(), _appInfo.getVersionCode(), true)) {
                        continue;
                    }
                    if (items.contains(_item)) {
                        continue;
                    }
                    Logger.debug("filter fill depot app " + _appInfo.getName() + ",at insertPos " + occupied);
                    items.add(occupied, _item);
                    hasFill = true;
                    filterCnt--;
                    occupied++;
                    break;
                }
                if (!hasFill) {
                    break;
                }
            }
            // A copy of the returned list is completed on a background thread by fillAsync.
            if (filterCnt != 0) {
                fillAsync(new LinkedList<AppListItem2>(items), filterCnt, occupied, mode, beforeApps);
            }
        }
        return items;
    }

    /**
     * Fetches further depot pages at start offsets 10, 20 and up to 100, 10 entries each,
     * inserting apps into result at insertPos until remaining is used up. It stops on a network
     * error, an empty or short page, or once filled, then prepends beforeApps and reports result
     * to the listener. A fill-mode change returns without reporting.
     */
    private void fillAsync(final List<AppListItem2> result, final int remaining, final int insertPos, int mode, final List<AppListItem2> beforeApps) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int occupied = insertPos;
                LinkedList<AppListItem2> depotApps = new LinkedList<AppListItem2>();
                if (mFillMode != mode) {
                    Logger.debug("Cancel local fill operation! mFillMode " + mFillMode + ",mode " + mode);
                    return;
                }
                HotDepotAllRequest depotRequest = null;
                int count = remaining;
                int start = 0;
                int size = 10;
                // At most 10 pages are fetched, so up to 100 further depot entries are examined.
                for (int i = 0; i < 10; i++) {
                    start += 10;
                    depotRequest = new HotDepotAllRequest(context) {
                        @Override
                        protected AppRef parseResult(JSONArray jarr) throws JSONException {
                            return ((TopListRequest) FillingListLoader.this.requests[0]).parseResult(jarr);
                        }
                    };
                    //获取depot
                    int state = depotRequest.setParams(start, 10, keyword)
                            .setOutput(depotApps)
                            .execute();
                    size = depotApps.size();
                    if (BaseRequest.isNetworkError(state)) {
                        break;
                    }
                    if (size == 0) {
                        break;
                    }
                    while (count > 0) {
                        boolean hasFill = false;
                        while (depotApps.size() > 0) {
                            AppListItem2 _item = depotApps.removeFirst();
                            if (!AppListItem2.isAppItem(_item)) {
                                continue;
                            }
                            AppInfo _appInfo = (_item.getApps().get(0));
                            if (AppManager.getInstance(context).isInstalledVersion(_appInfo.getPackageName(), _appInfo.getVersionCode(), true)) {
                                continue;
                            }
                            if (result.contains(_item)) {
                                continue;
                            }
                            Logger.debug("async filter fill depot app " + _appInfo.getName() + ",at insertPos " + occupied);
                            result.add(occupied, _item);
                            hasFill = true;
                            count--;
                            occupied++;
                            break;
                        }
                        if (!hasFill) {
                            break;
                        }
                    }
                    if (count == 0) {
                        break;
                    }
                    // A page shorter than 10 entries is taken as the last one.
                    if (size < 10) {
                        break;
                    }
                    if (mFillMode != mode) {
                        Logger.debug("Cancel local fill operation! mFillMode " + mFillMode + ",mode " + mode);
                        return;
                    }
                }
                if (listener != null) {
                    if (beforeApps != null) {
                        int index = 0;
                        for (AppListItem2 beforeApp : beforeApps) {
                            result.add(index, beforeApp);
                            index++;
                        }
                    }
                    // The listener receives the list even when not every removed app was replaced,
                    // together with the last depot request.
                    listener.onResult(STATUS_OK, result, depotRequest);
                }
            }
        });
    }

    /**
     * For keyword "abc1", count 20 and fixed version 2 the key is
     * "HOT_TOP_LIST_abc1_v28_COUNT_20_fixed2".
     */
    @Override
    protected String getCacheKey(Object... extras) {
        return "HOT_TOP_LIST_" + keyword + "_v28_COUNT_" + count + "_fixed" + fixedVersion;
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    public void onLoadStart() {
        if (listener != null) {
            listener.onLoadStart();
        }
    }


    /**
     * Gate for onResult: non-depot results wait until it turns true, which happens when a depot
     * result, successful or failed, arrives.
     */
    private boolean firstReceived = false;
    /**
     * Set when a successful depot result holds items or slots; it decides whether function slots
     * join the nested request and how slot 0 is placed.
     */
    private boolean hasData = false;

    public void setFixedVersion(int fixedVersion) {
        this.fixedVersion = fixedVersion;
    }

    public void setFirstReceived(boolean firstReceived) {
        this.firstReceived = firstReceived;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public void setFilterInstalled(boolean filterInstalled) {
        mFilterInstalled = filterInstalled;
    }

    public void setFillMode(int mode) {
        mFillMode = mode;
    }

    /**
     * Handles results in the order the requests were registered: results[0] is a TopListRequest or
     * DepotListProtocol, results[1] the banner task and results[2] a depot request. Failed results
     * only update the gate flags and are not forwarded.
     */
    @Override
    public void onResult(int statusCode, Object... results) {
        Logger.error("statusCode:" + statusCode);
        if (listener != null && results != null) {
            Object obj0 = results[0];
            // A failed depot result still opens the gate so waiting top-list results can go on.
            if (obj0 instanceof DepotListProtocol && isError(statusCode)) {
                firstReceived = true;
                if (nestedLoader != null) {
                    nestedLoader.setFirstReceived(firstReceived);
                }
            }
            if (!(obj0 instanceof DepotListProtocol)) {
                // Blocks the calling thread in 100 ms sleeps until the depot result sets
                // firstReceived, ignoring any exception from the sleep.
                while (!firstReceived) {
                    try {
                        Logger.error("wait first protocol!");
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
            }
            if (!isError(statusCode)) {
                LinkedList<AppListItem2> appList = new LinkedList<AppListItem2>();
                LinkedList<AppListItem2> textDepots = new LinkedList<AppListItem2>();
                List<AppTaskInfo> banners = new ArrayList<AppTaskInfo>();
                List<AppListItem> slots = new ArrayList<AppListItem>();

                List<AppListItem> extras = new ArrayList<AppListItem>();

                if (results.length > 0) {
                    Object result1 = results[0];
                    // For both request types, argument 0 holds apps, 1 slots and 2 extras, and
                    // they are read only when more than two arguments exist.
                    if (result1 instanceof TopListRequest) {
                        TopListRequest topRequest = ((TopListRequest) result1);
                        Object[] args = topRequest.getResults();
                        if (args != null && args.length > 2) {
                            if (args[0] instanceof List) {
                                appList.addAll((List<AppListItem2>) args[0]);
                            }
                            if (args[1] instanceof List) {
                                slots.addAll((List<AppListItem>) args[1]);
                            }
                            if (args[2] instanceof List) {
                                extras.addAll((List<AppListItem>) args[2]);
                            }
                        }
                    } else if (result1 instanceof DepotListProtocol) {
                        DepotListProtocol depotListProtocol = ((DepotListProtocol) result1);
                        Object[] args = depotListProtocol.getResults();
                        if (depotListProtocol.getStatusCode() == STATUS_OK) {
                            if (args != null && args.length > 2) {
                                if (args[0] instanceof List) {
                                    appList.addAll((List<AppListItem2>) args[0]);
                                }
                                if (args[1] instanceof List) {
                                    slots.addAll((List<AppListItem>) args[1]);
                                }
                                if (args[2] instanceof List) {
                                    extras.addAll((List<AppListItem>) args[2]);
                                }
                            }
                            hasData = appList.size() > 0 || slots.size() > 0;
                        }
                        firstReceived = true;
                        if (nestedLoader != null) {
                            nestedLoader.setHasData(hasData);
                            nestedLoader.setFirstReceived(firstReceived);
                        }
                    }
                    if (results.length > 1) {
                        Object result2 = results[1];
                        if (result2 instanceof ProtocolTask) {
                            ProtocolTask protocolTask = (ProtocolTask) result2;
                            Object[] args = protocolTask.getResults();
                            if (args != null && args.length > 0) {
                                if (args[0] instanceof List) {
                                    banners.addAll((List<AppTaskInfo>) args[0]);
                                }
                            }
                        }
                    }
                    if (results.length > 2) {
                        Object result3 = results[2];
                        if (result3 instanceof HotDepotAllRequest) {
                            HotDepotAllRequest depotRequest = (HotDepotAllRequest) result3;
                            Object[] args = depotRequest.getResults();
                            if (args != null && args.length > 0) {
                                if (args[0] instanceof List) {
                                    textDepots.addAll((List<AppListItem2>) args[0]);
                                }
                            }
                        }
                    }
                    Logger.error("mFilterInstalled :" + mFilterInstalled + "====" + (result1 instanceof DepotListProtocol));
                    // Switching to mode 2 stops any mode-1 fill on this loader; the nested loader
                    // is only switched when a depot result arrives.
                    mFillMode = 2;
                    if (nestedLoader != null && result1 instanceof DepotListProtocol) {
                        nestedLoader.setFillMode(mFillMode);
                    }
                    List<AppListItem2> fromDepot = null;
                    // Depot results are forwarded as they are; top-list results are filtered
                    // against installed apps when filtering is on.
                    if (result1 instanceof DepotListProtocol) {
                        fromDepot = appList;
                    } else {
                        if (mFilterInstalled) {
                            fromDepot = fillFromDepot(appList, textDepots, 2, null);
                        } else {
                            fromDepot = appList;
                        }
                    }
                    // For depot results placement is forced only without data; for other results
                    // the expression is true either way, so slot 0 is assigned whenever a free
                    // item exists.
                    placeFirstFreeSlot(banners, slots, result1 instanceof DepotListProtocol ? !hasData : (hasData ? hasData : !hasData));
                    listener.onResult(statusCode, fromDepot, slots, banners, extras, result1);
                }
            }
        }
    }
}
