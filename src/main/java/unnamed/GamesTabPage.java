/*
 * Builds and fills the pages of a tabbed games screen. Each tab is either a dynamic descriptor
 * handled by TabFactory or one of four fixed lists (choice, online, single, category) chosen by
 * id. The tab list comes from loadTabs(), which both initTabBar() and setupViews() call, and the
 * per-position methods look their tab up in tabInfos. For each tab, bindPageView() fetches the
 * first page into fields, and createPageView() then builds list views, adapters, headers and
 * banner overlays from those same fields. Later pages and reloads go through the inner adapters'
 * request builders, and the callback classes push results back into the adapters, rebinding
 * headers through the activity's runOnUi(). onDestroyPage() releases adapters and helpers and
 * removes the observer added in the constructor.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.CategoryInfo;
import com.priravan.market.model.LaunchCommonInfo;
import com.priravan.market.model.NewServerInfo;
import com.priravan.market.model.SubjectInfoNew;
import com.priravan.market.ui.ActionBarActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.SubscribeActionAppActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Games page of the tab strip. Tabs whose provider is a DynamicTabInfo are built through
 * TabFactory and dispatched on the descriptor's type code. All other tabs use the fixed ids 0 to 3
 * for the choice, online, single and category lists. For each tab, bindPageView(position, View)
 * loads data into fields, and createPageView(position) builds the view from those fields.
 */
public class GamesTabPage extends DynamicTabPage implements TabStrip.TabListener, ObserverHub.Observer {
    /**
     * Returned by getGridGameCategory() and by createPageView() for any fixed tab whose id falls
     * outside 0 to 3.
     */
    private OverlayGridView gridGameCategory;
    /**
     * The four fixed-tab adapters are created in createPageView() and stay null until their tab is
     * built. The callbacks, onDataChanged(), refreshList() and onDestroyPage() check for null
     * before using them.
     */
    private ChoiceGameTab choiceAdapter;
    private OnlineGameTab onlineAdapter;
    private SingleGameTab singleAdapter;
    private GameCategoryAdapter categoryAdapter;
    /**
     * Cleared and refilled in place by bindPageView() on a successful category load, then handed
     * to GameCategoryAdapter when the category page is built.
     */
    private List<CategoryInfo> categoryInfos;
    private List<FolderItem> categoryHeaders;
    /**
     * Created with the choice page before ChoiceGameTab, because the adapter's constructor passes
     * this field to its base class. It must therefore be assigned first.
     */
    private ChoiceHelper choiceLoader;
    private boolean choiceFirstLoad;
    /**
     * Besides building their pages, these list views let onTabReselected() scroll back to the
     * first row. Each stays null until its page is built.
     */
    private MarketListView choiceListView;
    private MarketListView onlineListView;
    private MarketListView singleListView;
    private MarketListView categoryListView;
    /**
     * Made by bindPageView() for the first online page. OnlineGameTab's constructor and
     * OnlineGameCallback.updateData() both receive this field, while later pages use fresh
     * requests from fetchPage().
     */
    private OnlineGameRequest onlineRequest;
    private SingleGameRequest singleRequest;
    /**
     * Appended to on each successful first-page load and passed as the adapter's item list.
     * hasPageContent() treats the online tab as filled once this holds an item.
     */
    private List<AppInfo> onlineApps;
    private List<AppListItem> onlinePages;
    private List<AppInfo> singleApps;
    private List<AppListItem> singlePages;
    /**
     * Each cursor holds the first folder from its tab's latest load, or null when none came back.
     * It is handed to the tab's helper or header when the page is built, and the callbacks rebind
     * it.
     */
    private FolderItem choiceCursor;
    private FolderItem categoryCursor;
    private FolderItem onlineCursor;
    private FolderItem singleCursor;
    private ListHeaderView onlineHeader;
    private ListHeaderView singleHeader;
    private ListHeaderView categoryHeader;
    /**
     * choiceApps and choicePages only grow in bindPageView(). Once the page is built,
     * ChoiceGameCallback hands replacement lists to the adapter through setItems().
     */
    private List<AppListItem2> choiceApps = new ArrayList(20);
    private List<AppListItem> choicePages = new ArrayList();
    private StringBuilder choiceParams = null;
    /**
     * Used as an output of FillingListLoader.loadList(), given to ChoiceHelper at construction and
     * passed to updateAds(). The choice callback clears and refills this same instance rather than
     * replacing it.
     */
    private List<AppTaskInfo> choiceHeaders = new ArrayList(3);
    /**
     * Page-info entries picked by ItemViewFactory.takeFirstPending() from each tab's page list.
     * They feed the choice helper and the online and single headers.
     */
    private AppListItem currentPageInfo;
    private AppListItem onlinePageInfo;
    private AppListItem singlePageInfo;
    /**
     * Fill count read from AccountManager in bindPageView() for the choice tab. It stays 0 until
     * then, and ChoiceGameTab turns any value above 0 into a fill target for paging.
     */
    private int cacheVersion = 0;
    /**
     * The array index is also the id of each fallback tab built by loadTabs(), so this order fixes
     * which id means choice, online, single and category.
     */
    private static int[] tabTitles = {com.doki.anzhi.R.string.tab_games_choice, com.doki.anzhi.R.string.tab_games_online,
            com.doki.anzhi.R.string.tab_games_single, com.doki.anzhi.R.string.tab_games_category};
    /**
     * Rebuilt by every loadTabs() call. Position-based methods index into it and throw if it is
     * still null or the position is out of range.
     */
    private List<CategoryProvider> tabInfos;
    private List<SubjectEntry> subjectList;
    private List<SubscribeInfo> subjectItems;
    /**
     * Created anew by each bindPageView() load of a 1703936 tab, and bound to subjectView in
     * createPageView() when present.
     */
    TabFactory.SubjectLoadListener loadListener;
    /**
     * Filled by runTabAction() for the 1703936 tab type. It is cleared before each load and read
     * by hasPageContent() and createTabContent().
     */
    private List<BaseInfoList<AppInfo>> subjectAppInfos;
    private MarketListView subscribeListView;
    /**
     * Output lists for the 4718592 tab type. Both are cleared together before each load and then
     * passed unchanged to createTabContent().
     */
    private List<BaseInfoList<NewServerInfo>> rankServerInfos;
    private List<AppListItem> rankPages;
    private MarketListView subjectListView;
    private SubscribeActionAppActivity.SubscribeAdapter subscribeAction;
    private AppSectionListAdapter subjectView;
    private SubjectInfoNew subjectInfo;
    private MarketListView rankListView;
    private GridPageAdapter gridView;
    private TabFactory.SubscribeLoadListener subjectListener;
    private SubjectCommentsAdapter subjectPresenter;
    private View choiceFooter;

    /**
     * Creates the lists that bindPageView() appends to or clears, so the fixed tabs and the
     * 1703936 and 4718592 dynamic types never get a null output list. The capacity of 20 for
     * onlineApps and singleApps matches the limit of 20 their first requests ask for.
     */
    public GamesTabPage(ActionBarActivity context, boolean visible) {
        super(context, visible);
        this.choiceCursor = null;
        this.categoryCursor = null;
        this.onlineCursor = null;
        this.singleCursor = null;
        this.onlineApps = new ArrayList(20);
        this.onlinePages = new ArrayList();
        this.singleApps = new ArrayList(20);
        this.singlePages = new ArrayList();
        this.categoryInfos = new ArrayList();
        this.categoryHeaders = new ArrayList();
        this.subjectAppInfos = new ArrayList();
        this.rankServerInfos = new ArrayList(20);
        this.rankPages = new ArrayList();
        // Registered here and removed at the end of onDestroyPage(); the two calls must stay
        // paired.
        ObserverHub.getInstance(getContext()).addObserver(this);
    }

    /**
     * Exposes the field that createPageView() returns for fixed tab ids outside 0 to 3.
     */
    public OverlayGridView getGridGameCategory() {
        return this.gridGameCategory;
    }

    /**
     * The tabs must be known before the base sizes its per-page arrays by getPageCount(), which
     * happens before setupViews(); this runs first, when the page is first shown.
     */
    @Override
    protected void initTabBar() {
        loadTabs();
    }

    /**
     * When no cached list exists, this falls back to the four fixed tabs. Each gets its index into
     * tabTitles as id, which is the id the fixed branches in bindPageView(), createPageView(),
     * hasPageContent(), getTabItemId() and getTabItemKey() switch on.
     */
    private void loadTabs() {
        // Only a null result falls back to the fixed tabs. An empty parsed list is passed on to
        // mergeTabs() as is.
        List<CategoryProvider> lst = CategoryCache.parseTabs(AccountManager.getInstance(getActivity()).getGameTabs());
        if (lst == null){
            lst = new ArrayList(tabTitles.length);
            for (int i = 0; i < tabTitles.length; i++) {
                CategoryProvider item = new CategoryProvider();
                item.setId(i);
                item.setType(1);
                item.setName(getActivity().getResString(tabTitles[i]));
                lst.add(item);
            }
        }
        // A fresh list on each call, so the second call from setupViews() replaces the one
        // initTabBar() built instead of adding to it. mergeTabs() writes the merged tabs into this
        // list.
        this.tabInfos = new ArrayList();
        TabFactory.mergeTabs(lst, this.tabInfos, AppSettings.getInstance(getActivity()).getCooperateTabs(), "DATA_GAME");
    }

    @Override
    public int getPageCount() {
        // Valid only after loadTabs() has run, because tabInfos is null before that.
        return this.tabInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the merged descriptor's getTitle(). A position outside 0 to getPageCount() - 1
        // throws IndexOutOfBoundsException.
        return this.tabInfos.get(position).getTitle();
    }

    @Override
    protected List<CategoryProvider> getTabInfos() {
        return this.tabInfos;
    }

    /**
     * Loads a tab's first data and returns the result straight away. The return is false only when
     * the descriptor is missing or the load counts as failed. createPageView(position) later reads
     * the fields filled here.
     */
    @Override
    public boolean bindPageView(int position, View loadedObject) {
        // Starts true, so a fixed tab with an id other than 0 to 3 reports success without loading
        // anything.
        boolean ret = true;
        Logger.debug("position:" + position);
        CategoryProvider ci = this.tabInfos.get(position);
        if (ci instanceof CategoryProvider.DynamicTabInfo) {
            CategoryProvider.DynamicTabInfo tabInfo = (CategoryProvider.DynamicTabInfo) ci;
            // Checked before TabFactory is touched. createPageView() and hasPageContent() make the
            // same check and also give up on such a tab.
            if (tabInfo.getModule() == null) {
                return false;
            }
            TabFactory loader = TabFactory.getInstance(getActivity());
            // The type code decides which output containers runTabAction() receives. Its boolean
            // result becomes this method's result for every dynamic type.
            switch (tabInfo.getModule().getModuleType()) {
                case 1507328:
                case 65552:
                    // Both codes share this branch and pass the module itself twice.
                    // createPageView() later builds their content from the same descriptor, not
                    // from a field.
                    ret = loader.runTabAction(getActivity(), tabInfo.getModule().getModuleType(), tabInfo.getModule(), tabInfo.getModule());
                    break;
                case 1376256:
                    // A fresh list is made for every load, and hasPageContent() judges this tab by
                    // its size.
                    this.subjectList = new ArrayList(1);
                    ret = loader.runTabAction(getActivity(), tabInfo.getModule().getModuleType(), Long.valueOf(((LaunchCommonInfo) tabInfo.getModule()).getSubjectId()), this.subjectList, this.subjectInfo);
                    break;
                case 1703936:
                    this.loadListener = new TabFactory.SubjectLoadListener(getActivity());
                    // Cleared first so a reload does not append to the previous results that
                    // hasPageContent() counts.
                    this.subjectAppInfos.clear();
                    ret = loader.runTabAction(getActivity(), tabInfo.getModule().getModuleType(), this.subjectAppInfos, this.loadListener);
                    break;
                case 4718592:
                    // Cleared for the same reason, and together, so neither list keeps entries
                    // from an earlier load.
                    this.rankServerInfos.clear();
                    this.rankPages.clear();
                    ret = loader.runTabAction(getActivity(), tabInfo.getModule().getModuleType(), this.rankServerInfos, this.rankPages);
                    break;
                case 55640064:
                    // A fresh list per load, like subjectList. hasPageContent() judges this tab by
                    // its size.
                    this.subjectItems = new ArrayList();
                    this.subjectListener = new TabFactory.SubscribeLoadListener(getActivity());
                    ret = loader.runTabAction(getActivity(), tabInfo.getModule().getModuleType(), this.subjectItems, this.subjectListener);
                    break;
                default:
                    // Other codes pass no outputs, and for them hasPageContent() defers to the
                    // base class.
                    ret = loader.runTabAction(getActivity(), tabInfo.getModule().getModuleType(), new Object[0]);
                    break;
            }
        } else {
            int cat = ci.getId();
            if (cat == 0) {
                // Results land in local lists first and reach the fields only on a 200 response. A
                // failed choice load therefore leaves the earlier choice data untouched.
                List<AppListItem2> items = new ArrayList<>(20);
                List<AppListItem> pageInfoItems = new ArrayList<>();
                this.choiceParams = new StringBuilder();
                ChoiceGameCallback callback = new ChoiceGameCallback();
                FillingListLoader requestBuilder = new FillingListLoader(getActivity());
                requestBuilder.setListener(callback);
                // Read before the request because loadList() takes it as an argument.
                // ChoiceGameTab reads the same field later to decide how it pages.
                this.cacheVersion = AccountManager.getInstance(getActivity()).getChoiceFillCount();
                List<AppListItem> folders = new ArrayList<>();
                // Two slots filled by loadList(). On success they go to setRpParams(), and
                // createRpHeaderView() reads them back through getRpParams().
                Object[] requestDataOut = new Object[2];
                // choiceParams is filled by this call and split later by createPageView(), so the
                // choice view must not be built before this load.
                int rq = requestBuilder.loadList(items, pageInfoItems, folders, choiceHeaders, "0", getPath(), cacheVersion,
                        requestDataOut, choiceParams);
                // A non-200 code that BaseRequest.isNetworkError does not flag still returns true,
                // and the choice lists keep what they held.
                if (200 == rq) {
                    setRpParams(requestDataOut);
                    // Appends rather than replaces, so a second successful load adds its items
                    // after those already held.
                    this.choiceApps.addAll(items);
                    if (folders.size() > 0) {
                        // The cursor is replaced only when folders came back; otherwise the
                        // previous one is kept.
                        this.choiceCursor = (FolderItem) folders.get(0);
                    }
                    this.currentPageInfo = ItemViewFactory.takeFirstPending(pageInfoItems);
                    this.choicePages.addAll(pageInfoItems);
                } else if (BaseRequest.isNetworkError(rq)) {
                    ret = false;
                }
            } else if (cat == 1) {
                List<AppInfo> items2 = new ArrayList<>(20);
                List<AppListItem> pageInfoItems2 = new ArrayList<>();
                List folders2 = new ArrayList<>();
                // Kept in a field because the online adapter and OnlineGameCallback both receive
                // this request. The callback is attached before execute() runs.
                this.onlineRequest = new OnlineGameRequest(getActivity());
                this.onlineRequest.setCallback(new OnlineGameCallback());
                this.onlineRequest.setPath(getPath());
                // First page, offset 0 and limit 20. execute() returns the status code tested
                // below.
                int rq2 = this.onlineRequest.setParams(Integer.valueOf(0), Integer.valueOf(20)).setOutput(items2, pageInfoItems2, folders2).execute();
                if (200 == rq2) {
                    this.onlineApps.addAll(items2);
                    this.onlinePageInfo = ItemViewFactory.takeFirstPending(pageInfoItems2);
                    this.onlinePages.addAll(pageInfoItems2);
                    if (folders2.size() > 0) {
                        this.onlineCursor = (FolderItem) folders2.get(0);
                    }
                } else if (BaseRequest.isNetworkError(rq2)) {
                    ret = false;
                }
            } else if (cat == 2) {
                List<AppInfo> items3 = new ArrayList<>(20);
                List<AppListItem> pageInfoItems3 = new ArrayList<>();
                List folders3 = new ArrayList<>();
                // Same flow as the online tab, with singleRequest kept for SingleGameTab and
                // SingleGameCallback.
                this.singleRequest = new SingleGameRequest(getActivity());
                this.singleRequest.setCallback(new SingleGameCallback());
                this.singleRequest.setPath(getPath());
                int rq3 = this.singleRequest.setParams(Integer.valueOf(0), Integer.valueOf(20)).setOutput(items3, pageInfoItems3, folders3).execute();
                if (200 == rq3) {
                    this.singleApps.addAll(items3);
                    this.singlePageInfo = ItemViewFactory.takeFirstPending(pageInfoItems3);
                    this.singlePages.addAll(pageInfoItems3);
                    if (folders3.size() > 0) {
                        this.singleCursor = (FolderItem) folders3.get(0);
                    }
                } else if (BaseRequest.isNetworkError(rq3)) {
                    ret = false;
                }
            } else if (cat == 3) {
                CategoryCallback catReq = new CategoryCallback();
                CategoryDataLoader task = new CategoryDataLoader(getActivity());
                task.setCallback(catReq);
                task.setPath(getPath());
                ArrayList<CategoryInfo> items4 = new ArrayList<>();
                ArrayList<FolderItem> headers = new ArrayList<>();
                List folders4 = new ArrayList<>();
                // The parameter 1 and the trailing 2 are passed through as given. items4, headers
                // and folders4 receive the categories, their headers and any folders.
                int rq4 = task.setParams(new Object[]{1}).setOutput(items4, headers, folders4, 2).execute();
                // A disabled network counts as failure even when the request returned 200. With
                // the network on, a non-200 code fails the tab only if BaseRequest.isNetworkError
                // flags it. An unflagged code returns true and leaves the category lists unchanged.
                if (200 != rq4 || MarketApplication.isNetworkDisabled()) {
                    if (MarketApplication.isNetworkDisabled()) {
                        ret = false;
                    } else {
                        ret = !BaseRequest.isNetworkError(rq4);
                    }
                } else {
                    // Unlike the other fixed tabs, a successful category load replaces both lists
                    // instead of appending, so repeated loads do not duplicate categories.
                    if (!this.categoryInfos.isEmpty()) {
                        this.categoryInfos.clear();
                    }
                    this.categoryHeaders.clear();
                    if (folders4.size() > 0) {
                        this.categoryCursor = (FolderItem) folders4.get(0);
                    }
                    this.categoryInfos.addAll(items4);
                    this.categoryHeaders.addAll(headers);
                }
            }
        }
        return ret;
    }

    @Override
    public View createRpHeaderView(int position) {
        // Only fixed tab 0 gets a header view, built from the two values bindPageView() stored
        // with setRpParams(). Every other tab, and a missing activity, yield null.
        if (getActivity() == null) {
            return null;
        }
        CategoryProvider ci = this.tabInfos.get(position);
        View ret = null;
        if (!(ci instanceof CategoryProvider.DynamicTabInfo)) {
            int cat = ci.getId();
            if (cat == 0) {
                ret = MarketBaseActivity.createRpView(getActivity(), getRpParams());
            }
        }
        return ret;
    }

    @Override
    public View createPageView(final int position) {
        // Checked before tabInfos is read, so a page with no activity builds nothing.
        if (getActivity() == null) {
            return null;
        }
        View ret = null;
        CategoryProvider ci = this.tabInfos.get(position);
        if (ci instanceof CategoryProvider.DynamicTabInfo) {
            CategoryProvider.DynamicTabInfo tabInfo = (CategoryProvider.DynamicTabInfo) ci;
            // Recorded before the module check, so the exposure is logged even for a tab that then
            // builds no view.
            recordTabExposure("BK_GAME_DYNAMIC_TAB", ci.getId());
            if (tabInfo.getModule() == null) {
                return null;
            }
            // getTagId() reads tabInfos when it is called, so it follows a list rebuilt by
            // loadTabs() rather than the descriptor seen here. With tabInfos null it falls back to
            // the base tag.
            BannerLayout layout = new BannerLayout(getActivity()) {
                @Override
                protected int getTagId() {
                    return GamesTabPage.this.tabInfos == null ? super.getTagId() : GamesTabPage.this.tabInfos.get(position).getId();
                }
            };
            TabFactory loader = TabFactory.getInstance(getActivity());
            View contentView = null;
            switch (tabInfo.getModule().getModuleType()) {
                case 1507328:
                case 65552:
                    // Only these two codes also register their content with the view pager.
                    contentView = loader.createTabContent(getActivity(), this, tabInfo.getModule().getModuleType(), tabInfo, null, layout);
                    getViewPager().addPageView(contentView);
                    break;
                case 1703936:
                    contentView = loader.createTabContent(getActivity(), this, tabInfo.getModule().getModuleType(), this.subjectView, this.subjectAppInfos);
                    // loadListener is null unless bindPageView() has loaded this tab type, and
                    // then nothing is bound.
                    if (this.loadListener != null) {
                        this.loadListener.bindIfPresent(this.subjectView);
                    }
                    // contentView must be a MarketListView whose adapter is a
                    // ScrollAwareListAdapter; any other type throws ClassCastException at the
                    // casts here.
                    this.subjectListView = (MarketListView) contentView;
                    ((ScrollAwareListAdapter) ((ListView) contentView).getAdapter()).setScrollListener(layout);
                    break;
                case 4718592:
                    // The ranking content gets the server and page lists that bindPageView()
                    // filled for this code.
                    contentView = loader.createTabContent(getActivity(), this, tabInfo.getModule().getModuleType(), this.rankServerInfos, this.rankPages, this.gridView);
                    this.rankListView = (MarketListView) contentView;
                    ListAdapter adapter = this.rankListView.getAdapter();
                    // the list may wrap its adapter when headers or footers are added
                    if (adapter instanceof HeaderViewListAdapter) {
                        ((ScrollAwareListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter()).setScrollListener(layout);
                        break;
                    } else {
                        ((ScrollAwareListAdapter) adapter).setScrollListener(layout);
                        break;
                    }
                case 55640064:
                    // subscribeAction and subjectItems are passed as they stand. The list holds
                    // what the last bindPageView() loaded for this code.
                    contentView = loader.createTabContent(getActivity(), this, tabInfo.getModule().getModuleType(), this.subscribeAction, this.subjectItems);
                    this.subscribeListView = (MarketListView) contentView;
                    ((ScrollAwareListAdapter) ((ListView) contentView).getAdapter()).setScrollListener(layout);
                    break;
                default:
                    // Other type codes return the loader's view directly. It gets no BannerLayout,
                    // and gifViews[position] is left as it was.
                    return loader.createTabContent(getActivity(), this, tabInfo.getModule().getModuleType(), new Object[0]);
            }
            // Reached only by the four handled codes. The content goes inside the banner layout,
            // and a fresh gif overlay replaces any earlier one at this position.
            layout.setContent(contentView);
            this.gifViews[position] = new GifImageView(getActivity());
            addBannerView(this.gifViews[position]);
            // 16777216 is also what getTabType() returns for dynamic tabs. Likewise 512, 1024 and
            // 2048 below match getTabType() for the choice, online and single tabs.
            layout.addOverlay(this.gifViews[position], 16777216);
            ret = layout;
        } else {
            int cat = ci.getId();
            if (cat == 0) {
                // A plain BannerLayout, so its tag id comes from the base class. It is also cast
                // to ListScrollListener below, so BannerLayout must implement that interface.
                BannerLayout layout2 = new BannerLayout(getActivity());
                this.choiceListView = new MarketListView(getActivity());
                // Receives choiceHeaders, choiceCursor and currentPageInfo as bindPageView() left
                // them. The arguments 3 and false are passed through unchanged.
                this.choiceLoader = new ChoiceHelper(getActivity(), this, this.choiceListView, this.choiceHeaders, this.choiceCursor, this.currentPageInfo, 3, false);
                // This method must run after bindPageView() has loaded the choice tab, because
                // choiceParams starts as null and only bindPageView() fills it. It must hold at
                // least five comma-separated fields: boolean, int, int, boolean, boolean. For
                // "true,2,4,false,true" the
                // adapter gets true, 2, 4 and false, and the fifth field asks for showLoadingRow()
                // below. Fewer fields throw ArrayIndexOutOfBoundsException.
                String[] values = this.choiceParams.toString().split(",");
                this.choiceAdapter = new ChoiceGameTab(getActivity(), this.choiceApps, this.choicePages, this.choiceListView, getPath(), this, Boolean.valueOf(values[0]).booleanValue(),
                        Integer.parseInt(values[1]), Integer.parseInt(values[2]), Boolean.parseBoolean(values[3]));
                // choiceFirstLoad turns true as soon as ChoiceGameCallback.onResult fires. So the
                // fifth field only takes effect while no choice result has arrived yet.
                if (!this.choiceFirstLoad && Boolean.valueOf(values[4]).booleanValue()) {
                    this.choiceAdapter.showLoadingRow();
                }
                // Adapter and helper are linked both ways before refreshAdapters() runs, since
                // that method drives the helper and refreshes this adapter.
                this.choiceAdapter.setHelper(this.choiceLoader);
                this.choiceLoader.setChoiceTab(this.choiceAdapter);
                // The helper builds the view that the adapter shows as its header, and
                // choiceFooter keeps the same object.
                this.choiceFooter = this.choiceLoader.buildHeaderView();
                this.choiceAdapter.setScrollListener((ListScrollListener) layout2);
                this.choiceAdapter.setHeaderView(this.choiceFooter);
                ItemViewFactory.registerView(this.choiceAdapter, this.choiceLoader.getEntryCard());
                this.choiceAdapter.setCursorBar(this.choiceLoader.getCursor());
                // The helper's header view is handed to addBannerView(), like the gif overlay
                // below.
                addBannerView(this.choiceLoader.getHeaderView());
                // Runs before setAdapter(). It pushes the stored cursor and page info into the
                // helper and resets the helper's scroll state.
                refreshAdapters();
                this.choiceListView.setAdapter(this.choiceAdapter);
                // Listeners are registered after the adapter is attached. choiceAdapter.destroy()
                // in onDestroyPage() unregisters them.
                this.choiceAdapter.registerListeners();
                layout2.setContent(this.choiceListView);
                this.gifViews[position] = new GifImageView(getActivity());
                addBannerView(this.gifViews[position]);
                // The gif overlay gets a bottom margin from the games dimension resource. 512 is
                // the choice tab's getTabType() value.
                layout2.addBannerView(this.gifViews[position], getActivity().getDimensionPixelSize(com.doki.anzhi.R.dimen.games_page_magin_bottom), 512);
                ret = layout2;
            } else if (cat == 1) {
                BannerLayout layout3 = new BannerLayout(getActivity());
                this.onlineListView = new MarketListView(getActivity());
                // OnlineGameTab passes onlineRequest to its base class, and that field is only
                // created in bindPageView(). Building this view before bindPageView() has loaded
                // the tab hands over null.
                this.onlineAdapter = new OnlineGameTab(getActivity(), this.onlineApps, this.onlinePages, this.onlineListView, this, getPath());
                this.onlineAdapter.setBannerLayout(layout3);
                // These ids mirror OnlineGameTab.getFooterCount() and OnlineGameTab.getRowCount();
                // change them together.
                this.onlineHeader = new ListHeaderView(getActivity(), this.onlineListView, this.onlineCursor, this.onlinePageInfo, 1024, this.onlineAdapter, this) {
                    @Override
                    public int getLayoutId() {
                        return 4980748;
                    }

                    @Override
                    public int getCellStatId(int callType) {
                        switch (callType) {
                            case 0:
                                return 4980742;
                            case 1:
                                return 4980743;
                            case 2:
                                return 4980744;
                            case 3:
                                return 4980745;
                            case 4:
                                return 4980746;
                            default:
                                return super.getCellStatId(callType);
                        }
                    }
                };
                this.onlineAdapter.setHeaderView(this.onlineHeader);
                ItemViewFactory.registerView(this.onlineAdapter, this.onlineHeader.getContent());
                // Headers are added before setAdapter(), because on older platform versions
                // ListView rejects addHeaderView() once an adapter is set.
                this.onlineListView.addHeaderView(this.onlineHeader.getView(), null, true);
                this.onlineListView.setAdapter(this.onlineAdapter);
                // Paired with unregisterListeners() in onDestroyPage().
                this.onlineAdapter.registerListeners();
                layout3.setContent(this.onlineListView);
                this.gifViews[position] = new GifImageView(getActivity());
                addBannerView(this.onlineHeader.getView());
                addBannerView(this.gifViews[position]);
                layout3.addBannerView(this.gifViews[position], getActivity().getDimensionPixelSize(com.doki.anzhi.R.dimen.games_page_magin_bottom), 1024);
                ret = layout3;
            } else if (cat == 2) {
                BannerLayout layout4 = new BannerLayout(getActivity());
                this.singleListView = new MarketListView(getActivity());
                this.singleAdapter = new SingleGameTab(getActivity(), this.singleApps, this.singlePages, this.singleListView, this, getPath());
                // These ids mirror SingleGameTab.getFooterCount() and SingleGameTab.getRowCount();
                // change them together.
                this.singleHeader = new ListHeaderView(getActivity(), this.singleListView, this.singleCursor, this.singlePageInfo, 2048, this.singleAdapter, this) {
                    @Override
                    public int getLayoutId() {
                        return 4915218;
                    }

                    @Override
                    public int getCellStatId(int callType) {
                        switch (callType) {
                            case 0:
                                return 4915212;
                            case 1:
                                return 4915213;
                            case 2:
                                return 4915214;
                            case 3:
                                return 4915215;
                            case 4:
                                return 4915216;
                            default:
                                return super.getCellStatId(callType);
                        }
                    }
                };
                this.singleAdapter.setBannerLayout(layout4);
                this.singleAdapter.setHeaderView(this.singleHeader);
                ItemViewFactory.registerView(this.singleAdapter, this.singleHeader.getContent());
                this.singleListView.addHeaderView(this.singleHeader.getView(), null, true);
                this.singleListView.setAdapter(this.singleAdapter);
                // Paired with unregisterListeners() in onDestroyPage().
                this.singleAdapter.registerListeners();
                layout4.setContent(this.singleListView);
                this.gifViews[position] = new GifImageView(getActivity());
                addBannerView(this.singleHeader.getView());
                addBannerView(this.gifViews[position]);
                layout4.addBannerView(this.gifViews[position], getActivity().getDimensionPixelSize(com.doki.anzhi.R.dimen.games_page_magin_bottom), 2048);
                ret = layout4;
            } else if (cat == 3) {
                BannerLayout layout5 = new BannerLayout(getActivity());
                // loadMore() is overridden to do nothing for the category list only.
                this.categoryListView = new MarketListView(getActivity()) {
                    @Override
                    public void loadMore() {
                    }
                };
                // Gets the same categoryInfos and categoryHeaders instances that bindPageView()
                // clears and refills. null and 2 are passed through unchanged.
                this.categoryAdapter = new GameCategoryAdapter(getActivity(), this.categoryInfos, null, this.categoryListView, this.categoryHeaders, 2);
                this.categoryAdapter.setBannerLayout(layout5);
                // Unlike the online and single headers, this one gets no page info and overrides
                // only getLayoutId(). CategoryCallback rebinds it with the newest cursor.
                this.categoryHeader = new ListHeaderView(getActivity(), this.categoryListView, this.categoryCursor, null, 4096, this.categoryAdapter, this) {
                    @Override
                    public int getLayoutId() {
                        return 4325378;
                    }
                };
                this.categoryAdapter.setHeaderView(this.categoryHeader);
                this.categoryListView.addHeaderView(this.categoryHeader.getView(), null, true);
                // No listeners are registered for this adapter, and onDestroyPage() releases
                // nothing for this tab.
                this.categoryListView.setAdapter(this.categoryAdapter);
                layout5.setContent(this.categoryListView);
                this.gifViews[position] = new GifImageView(getActivity());
                addBannerView(this.categoryHeader.getView());
                addBannerView(this.gifViews[position]);
                // Uses addOverlay() with 4096 and no bottom margin, as the dynamic tabs do, rather
                // than addBannerView().
                layout5.addOverlay(this.gifViews[position], 4096);
                ret = layout5;
            } else {
                // Any other fixed id gets the shared grid field as is, with no gif overlay.
                ret = this.gridGameCategory;
            }
        }
        return ret;
    }

    @Override
    public boolean hasPageContent(int position) {
        // Answers from the data fields, not the views: a tab counts as filled once its loaded list
        // holds at least one entry. For example, a choice tab whose loads returned no items leaves
        // choiceApps empty, so the answer is false. Types and ids not listed defer to the base
        // class.
        CategoryProvider ci = this.tabInfos.get(position);
        boolean ret = false;
        if (ci instanceof CategoryProvider.DynamicTabInfo) {
            CategoryProvider.DynamicTabInfo tabInfo = (CategoryProvider.DynamicTabInfo) ci;
            // A tab without a module never counts as filled.
            if (tabInfo.getModule() == null) {
                return false;
            }
            switch (tabInfo.getModule().getModuleType()) {
                case 1376256:
                    // subjectList is null until the first load of this type.
                    if (this.subjectList != null && this.subjectList.size() > 0) {
                        ret = true;
                        break;
                    } else {
                        ret = false;
                        break;
                    }
                case 1703936:
                    if (this.subjectAppInfos != null && this.subjectAppInfos.size() > 0) {
                        ret = true;
                        break;
                    } else {
                        ret = false;
                        break;
                    }
                case 4718592:
                    if (this.rankServerInfos != null && this.rankServerInfos.size() > 0) {
                        ret = true;
                        break;
                    } else {
                        ret = false;
                        break;
                    }
                case 55640064:
                    if (this.subjectItems != null && this.subjectItems.size() > 0) {
                        ret = true;
                        break;
                    } else {
                        ret = false;
                        break;
                    }
                default:
                    ret = super.hasPageContent(position);
                    break;
            }
        } else {
            int cat = ci.getId();
            switch (cat) {
                case 0:
                    if (this.choiceApps != null && this.choiceApps.size() > 0) {
                        ret = true;
                        break;
                    } else {
                        ret = false;
                        break;
                    }
                case 1:
                    if (this.onlineApps != null && this.onlineApps.size() > 0) {
                        ret = true;
                        break;
                    } else {
                        ret = false;
                        break;
                    }
                case 2:
                    if (this.singleApps != null && this.singleApps.size() > 0) {
                        ret = true;
                        break;
                    } else {
                        ret = false;
                        break;
                    }
                case 3:
                    if (this.categoryInfos != null && this.categoryInfos.size() > 0) {
                        ret = true;
                        break;
                    } else {
                        ret = false;
                        break;
                    }
                default:
                    ret = super.hasPageContent(position);
                    break;
            }
        }
        return ret;
    }

    /**
     * The cursor is pushed only when it and the loader's getCursor() object both exist. Page info
     * is pushed only when the loader's getEntryCard() is non-null.
     */
    private void refreshAdapters() {
        // The cursor is pushed only when the helper, the stored cursor and the helper's cursor bar
        // all exist.
        if (this.choiceLoader != null && this.choiceCursor != null && this.choiceLoader.getCursor() != null) {
            this.choiceLoader.getCursor().setFolder(this.choiceCursor);
            this.choiceLoader.getCursor().redraw();
        }
        if (this.choiceLoader != null) {
            if (this.choiceLoader.getEntryCard() != null) {
                this.choiceLoader.setPageInfo(this.currentPageInfo);
            }
            // refresh() and onScrolledTop() run whenever the helper exists, even with no cursor or
            // page info.
            this.choiceLoader.refresh();
            this.choiceLoader.onScrolledTop();
            // Needs an attached activity, which createPageView() checks before it calls this
            // method.
            getActivity().refreshAdapter(this.choiceAdapter);
        }
    }

    @Override
    public void onPageShown(int position) {
        super.onPageShown(position);
    }

    @Override
    public void onTabViewCreated(int position, TagMenuItem item) {
    }

    @Override
    public void onPageHidden(int position) {
        // Only a MainActivity host is told that the background changed. Any other host just gets
        // the tab refresh.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onBackgroundChanged(false);
        }
        refreshTab(position);
    }

    @Override
    public void onTabSelected(int position, boolean clickedNow) {
        super.onTabSelected(position, clickedNow);
        refreshTab(position);
    }

    private void refreshTab(int position) {
        // Only the online and single fixed tabs react here. Dynamic tabs and the choice and
        // category tabs are left alone.
        CategoryProvider ci = this.tabInfos.get(position);
        if (!(ci instanceof CategoryProvider.DynamicTabInfo)) {
            int cat = ci.getId();
            if (cat == 1) {
                refreshList(this.onlineAdapter);
            } else if (cat == 2) {
                refreshList(this.singleAdapter);
            }
        }
    }

    private void refreshList(FeatureListAdapter2 adapter) {
        // The header is turned off only once. Both adapters enable it in their constructors, and
        // the first refresh here disables it and asks the activity to redraw. Later calls find it
        // disabled and do nothing.
        if (adapter != null && adapter.isHeaderEnabled()) {
            adapter.setHeaderEnabled(false);
            getActivity().refreshAdapter(adapter);
        }
    }

    @Override
    public void onDataChanged() {
        if (this.choiceAdapter != null) {
            this.choiceAdapter.notifyDataSetChanged();
        }
        if (this.onlineAdapter != null) {
            this.onlineAdapter.notifyDataSetChanged();
        }
        if (this.singleAdapter != null) {
            this.singleAdapter.notifyDataSetChanged();
        }
        TabFactory.getInstance(getActivity()).register(this);
    }

    @Override
    protected boolean hasManyTabs() {
        // More than five tabs always counts as many. With five or fewer, or no list yet, the base
        // class decides: six merged tabs give true, and five give the base answer.
        if (this.tabInfos == null || this.tabInfos.size() <= 5) {
            return super.hasManyTabs();
        }
        return true;
    }

    @Override
    public void onDestroyPage() {
        // Adapters stop listening first. The helpers and headers are then released and nulled, and
        // the callbacks' UI runnables test those fields, so updates arriving after this are
        // dropped. categoryHeader is not nulled.
        if (this.choiceAdapter != null) {
            this.choiceAdapter.destroy();
        }
        if (this.onlineAdapter != null) {
            this.onlineAdapter.unregisterListeners();
        }
        if (this.singleAdapter != null) {
            this.singleAdapter.unregisterListeners();
        }
        if (this.subscribeAction != null) {
            this.subscribeAction.unregister();
        }
        if (this.subjectPresenter != null) {
            this.subjectPresenter.onPause();
        }
        if (this.choiceLoader != null) {
            this.choiceLoader.release();
            this.choiceLoader = null;
        }
        if (this.onlineHeader != null) {
            this.onlineHeader.release();
            this.onlineHeader = null;
        }
        if (this.singleHeader != null) {
            this.singleHeader.release();
            this.singleHeader = null;
        }
        ObserverHub.getInstance(getContext()).removeObserver(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The activity's key handling runs before the base class, whose answer is returned.
        getActivity().handleKeyUp();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public long getRootUiNode() {
        // A constant root node id for this page, the same whichever tab is selected.
        return 4194304L;
    }

    @Override
    public long getTabItemId(int position) {
        long OBJ_GAME_HOT;
        CategoryProvider ci = this.tabInfos.get(position);
        // Worked example for the dynamic formula: position 2 and tab id 7 give 6597069766656 + (3
        // << 32) + 7 = 6597069766656 + 12884901888 + 7 = 6609954668551. The 1L makes this a long
        // shift, since shifting an int by 32 would leave the value unchanged.
        if (ci instanceof CategoryProvider.DynamicTabInfo) {
            // dynamic tabs: base id plus the 1-based position in the upper 32 bits plus the tab id
            OBJ_GAME_HOT = 6597069766656L + ((position + 1L) << 32) + ci.getId();
        } else {
            // Fixed tabs 0 to 3 get consecutive ids, and any other fixed id yields 0.
            switch (ci.getId()) {
                case 0:
                    OBJ_GAME_HOT = 4194310L;
                    break;
                case 1:
                    OBJ_GAME_HOT = 4194311L;
                    break;
                case 2:
                    OBJ_GAME_HOT = 4194312L;
                    break;
                case 3:
                    OBJ_GAME_HOT = 4194313L;
                    break;
                default:
                    OBJ_GAME_HOT = 0;
                    break;
            }
        }
        return OBJ_GAME_HOT;
    }

    @Override
    public long getTabItemKey(int position) {
        long TABITEM_GAME_ONLINE;
        CategoryProvider ci = this.tabInfos.get(position);
        // Dynamic keys come from TabFactory, while fixed tabs 0 to 3 map to constant keys. Any
        // other fixed id yields 0.
        if (ci instanceof CategoryProvider.DynamicTabInfo) {
            TABITEM_GAME_ONLINE = TabFactory.getInstance(getActivity()).getDynamicItemId((CategoryProvider.DynamicTabInfo) ci);
        } else {
            switch (ci.getId()) {
                case 0:
                    TABITEM_GAME_ONLINE = 4259840L;
                    break;
                case 1:
                    TABITEM_GAME_ONLINE = 4980736L;
                    break;
                case 2:
                    TABITEM_GAME_ONLINE = 4915200L;
                    break;
                case 3:
                    TABITEM_GAME_ONLINE = 4325376L;
                    break;
                default:
                    TABITEM_GAME_ONLINE = 0;
                    break;
            }
        }
        return TABITEM_GAME_ONLINE;
    }

    @Override
    protected void setupViews() {
        // Tabs are reloaded here as well as in initTabBar(), so the base setup sees a list built
        // from the current account and settings values.
        loadTabs();
        super.setupViews();
    }

    @Override
    public void onTabSwitching(int position) {
        // Asks the activity to refresh the tab strip's adapter on every switch.
        getActivity().refreshAdapter(getTabAdapter());
    }

    @Override
    public void onTabReselected(final int position) {
        // Reselecting a tab scrolls its content back to the top. Views not built yet are skipped,
        // and tabs without a module or with other dynamic codes do nothing.
        CategoryProvider ci = this.tabInfos.get(position);
        if (ci instanceof CategoryProvider.DynamicTabInfo) {
            final CategoryProvider.DynamicTabInfo tabInfo = (CategoryProvider.DynamicTabInfo) ci;
            if (tabInfo.getModule() != null) {
                switch (tabInfo.getModule().getModuleType()) {
                    case 65552:
                    case 1507328:
                        // These two codes have no list field here, so their holder is looked up
                        // through TabFactory and its content view is scrolled to 0,0.
                        TabViewHolder holder2 = TabFactory.getInstance(getActivity()).findPageHolder(this);
                        if (holder2 != null) {
                            holder2.getContentView().scrollTo(0, 0);
                            break;
                        }
                        break;
                    case 1703936:
                        if (this.subjectListView != null) {
                            this.subjectListView.setSelection(0);
                            break;
                        }
                        break;
                    case 4718592:
                        if (this.rankListView != null) {
                            this.rankListView.setSelection(0);
                            break;
                        }
                        break;
                    case 55640064:
                        if (this.subscribeListView != null) {
                            this.subscribeListView.setSelection(0);
                            break;
                        }
                        break;
                }
            }
        } else {
            switch (ci.getId()) {
                case 0:
                    if (this.choiceListView != null) {
                        this.choiceListView.setSelection(0);
                        break;
                    }
                    break;
                case 1:
                    if (this.onlineListView != null) {
                        this.onlineListView.setSelection(0);
                        break;
                    }
                    break;
                case 2:
                    if (this.singleListView != null) {
                        this.singleListView.setSelection(0);
                        break;
                    }
                    break;
                case 3:
                    if (this.categoryListView != null) {
                        this.categoryListView.setSelection(0);
                        break;
                    }
                    break;
            }
        }
    }

    @Override
    public int getTabSubType(int position) {
        CategoryProvider ci = this.tabInfos.get(position);
        // Dynamic tabs report their own id as the subtype, while fixed tabs defer to the base
        // class.
        if (ci instanceof CategoryProvider.DynamicTabInfo) {
            return ci.getId();
        }
        return super.getTabSubType(position);
    }

    /**
     * These values must match the flags passed to BannerLayout.addOverlay and addBannerView in
     * createPageView().
     */
    @Override
    public int getTabType(int position) {
        int resId;
        CategoryProvider ci = this.tabInfos.get(position);
        if (ci instanceof CategoryProvider.DynamicTabInfo) {
            resId = 16777216;
        } else {
            switch (ci.getId()) {
                case 1:
                    resId = 1024;
                    break;
                case 2:
                    resId = 2048;
                    break;
                case 3:
                    resId = 4096;
                    break;
                // Tab 0 and any unknown fixed id share 512, the choice tab's value.
                default:
                    resId = 512;
                    break;
            }
        }
        return resId;
    }

    @Override
    public boolean canLoadTabs() {
        // Returns true unconditionally.
        return true;
    }

    /**
     * Adapter for the choice tab. createMoreRequest(...) picks one of three request paths, and the
     * marker set in requestReload() is added to the next request only.
     */
    class ChoiceGameTab extends HeaderAppListAdapter {
        // set by requestReload(): the next request carries an extra path marker
        private boolean extraParamPending;
        /**
         * Starts from the fourth choiceParams field. Once it is true, later pages go through
         * TopListRequest in createMoreRequest().
         */
        private boolean usePagedLoader = false;
        /**
         * The page path. Reload markers are appended to it for one request without changing this
         * field.
         */
        private String baseParams;

        public ChoiceGameTab(MarketBaseActivity context, List<AppListItem2> items, List<AppListItem> pageItems, ListView listView, String path, TabPage page,
                             boolean extraParamPending, int layoutId, int optionsLayoutId, boolean fetchOptions) {

            // choiceLoader is read when the adapter is constructed, which is why createPageView()
            // assigns it first.
            super(context, items, pageItems, listView,
                    GamesTabPage.this.choiceLoader, page, extraParamPending, layoutId, optionsLayoutId, fetchOptions);
            // Paging is on from the start, and hasMore() below can extend it beyond the base rule.
            setPagingEnabled(true);
            this.usePagedLoader = fetchOptions;
            this.baseParams = path;
            // A cacheVersion of 0, the value before any load, skips this. Otherwise setFillTarget
            // gets the version offset by getPosEnd().
            if (isRecommendEnabled() && fillsToCount() && GamesTabPage.this.cacheVersion > 0) {
                // For example, cacheVersion 12 and getPosEnd() 0 give a target of 12.
                setFillTarget(GamesTabPage.this.cacheVersion + getPosEnd());
            }
        }

        // The fill target set by setFillTarget(); pages follow while fewer rows are loaded
        // (0: none).
        private int fillTarget;
        /**
         * Set by setHelper() and released by destroy().
         */
        private ChoiceHelper helper;
        private ChoiceHelper.Cursor cursorBar;

        /** Whether the list is filled up to the fill count the settings give (cacheVersion). */
        boolean fillsToCount() {
            return GamesTabPage.this.cacheVersion > 0;
        }

        /** Pages follow while fewer than count rows are loaded. */
        void setFillTarget(int count) {
            this.fillTarget = count;
        }

        @Override
        protected boolean hasMore(int responseSize, int requestSize, int status) {
            // Adds one case to the base rule: a 200 response with rows while fewer than fillTarget
            // rows are loaded. With fillTarget 35, 20 rows loaded and a 20-row reply, paging
            // continues even if the base rule stops. With fillTarget 0, only the base rule
            // applies.
            return super.hasMore(responseSize, requestSize, status)
                    || (status == 200 && responseSize > 0 && getLoadedCount() < this.fillTarget);
        }

        /** Shows the loading row while the first page is fetched again. */
        void showLoadingRow() {
            setHasMore(true);
            notifyDataSetChanged();
        }

        void setHelper(ChoiceHelper choiceHelper) {
            this.helper = choiceHelper;
        }

        /** The helper's folder bar, redrawn with the rows. */
        void setCursorBar(ChoiceHelper.Cursor bar) {
            this.cursorBar = bar;
        }

        void destroy() {
            // Stops listening, then releases the helper given by setHelper(). onDestroyPage()
            // calls this for the choice tab.
            unregisterListeners();
            if (this.helper != null) {
                this.helper.release();
            }
        }

        @Override
        protected int getLayoutType() {
            // Layout type 1 when recommendations are enabled, otherwise 2.
            return isRecommendEnabled() ? 1 : 2;
        }

        @Override
        public List<AppListItem2> getDataList() {
            return super.getDataList();
        }

        @Override
        protected void onItemsAdded(List<? extends AppListItem2> items) {
            super.onItemsAdded(items);
            // This is re-applied after each batch whenever getLoadedCount() - getPosEnd() is below
            // cacheVersion. With cacheVersion 30 and getPosEnd() at 5, setFillTarget(35) is called
            // while getLoadedCount() is under 35.
            if (this.usePagedLoader && fillsToCount() && GamesTabPage.this.cacheVersion > 0 && getLoadedCount() - getPosEnd() < GamesTabPage.this.cacheVersion) {
                setFillTarget(GamesTabPage.this.cacheVersion + getPosEnd());
            }
        }

        /**
         * Without fillsToCount(), DepotListProtocol serves every page. With fillsToCount() and
         * usePagedLoader still false, FillingListLoader serves one page and then usePagedLoader is
         * set, so later pages use TopListRequest.
         */
        @Override
        protected BaseRequest createMoreRequest(List<AppListItem2> dataOut, List<AppListItem> pageInfoOut, int offset, int limit) {
            if (fillsToCount()) {
                if (this.usePagedLoader) {
                    TopListRequest r = new TopListRequest(getActivity());
                    if (this.extraParamPending) {
                        r.setPath(this.baseParams + ",4259845");
                        // Cleared once the marker is used, so only this one request carries it.
                        this.extraParamPending = false;
                    } else {
                        r.setPath(this.baseParams);
                    }
                    return r.setParams(Integer.valueOf(offset), Integer.valueOf(limit), "0", this).setOutput(dataOut, pageInfoOut);
                }
                FillingListLoader loader = new FillingListLoader(getActivity());
                // This first page's results go to a new ChoiceGameCallback, whose onResult()
                // rebuilds the adapter's list.
                loader.setListener(new ChoiceGameCallback());
                String path;
                if (this.extraParamPending) {
                    path = this.baseParams + ",3211269";
                    this.extraParamPending = false;
                } else {
                    path = this.baseParams;
                }
                // Set before the load returns, so the next request uses TopListRequest even if
                // this page fails.
                this.usePagedLoader = true;
                return loader.startLoad(dataOut, pageInfoOut, "0", path, GamesTabPage.this.cacheVersion, this, offset);
            }
            // With no fill count, the depot request serves every page under the same one-shot
            // marker rule.
            DepotListProtocol r2 = new DepotListProtocol(getActivity());
            if (this.extraParamPending) {
                r2.setPath(this.baseParams + ",4259845");
                this.extraParamPending = false;
            } else {
                r2.setPath(this.baseParams);
            }
            return r2.setParams(Integer.valueOf(offset), Integer.valueOf(limit), "0", this).setOutput(dataOut, pageInfoOut);
        }

        @Override
        protected int getDefaultSpacing() {
            return 4259841;
        }

        @Override
        protected void requestReload() {
            // The flag is set before delegating, so any request made during super.requestReload()
            // already carries the marker.
            this.extraParamPending = true;
            super.requestReload();
        }

        @Override
        protected int getItemKind(int headerType) {
            // Only header types 0, 5 and 8 map to a kind, and any other type gets 0.
            switch (headerType) {
                case 0:
                    return 4259842;
                case 5:
                    return 4259843;
                case 8:
                    return 4259844;
                default:
                    return 0;
            }
        }

        @Override
        public int getStatId(int headerType, int cellType) {
            // Only cellType decides here. Cell types 0 to 4 map to constant ids, and any other
            // value defers to the base class with both arguments.
            switch (cellType) {
                case 0:
                    return 4259846;
                case 1:
                    return 4259847;
                case 2:
                    return 4259848;
                case 3:
                    return 4259849;
                case 4:
                    return 4259850;
                default:
                    return super.getStatId(headerType, cellType);
            }
        }

        @Override
        public int getHeaderCount() {
            // A constant, whatever the list holds.
            return 4259852;
        }

        @Override
        public int getSpacing(int headerType) {
            // The same value for every header type.
            return 4259851;
        }

        @Override
        public int getFooterCount() {
            // Returns the same value that getStatId() gives for cell type 0.
            return 4259846;
        }
    }

    /**
     * Paged adapter of the online tab. Each page request is built by fetchPage(), and
     * refreshList() turns off the header flag it inherits from FeatureListAdapter2.
     */
    class OnlineGameTab extends FeatureListAdapter2 {
        // set by requestReload(): the next request carries an extra path marker
        private boolean extraParamPending;
        private String baseParams;

        public OnlineGameTab(MarketBaseActivity context, List<? extends AppInfo> items, List<AppListItem> pageInfoItem, ListView listView, TabPage page, String path) {
            super(context, items,
                    pageInfoItem, listView, page, GamesTabPage.this.onlineRequest);
            this.extraParamPending = false;
            this.baseParams = path;
            // The header is on at creation, and the first refreshList() for this tab turns it off.
            setHeaderEnabled(true);
        }

        @Override
        protected BaseRequest createRequest(List data, List pageOutput, int offset, int limit) {
            // Every page, reloads included, goes through fetchPage().
            return fetchPage(data, pageOutput, offset, limit);
        }

        @Override
        protected void requestReload() {
            // Set before delegating, as in ChoiceGameTab, so a request made during the reload
            // carries the marker.
            this.extraParamPending = true;
            super.requestReload();
        }

        @Override
        protected CharSequence getItemTitle(int position, AppInfo item) {
            // The title line is the app's state text from AppManager, built from summary type and
            // data, package name and version code.
            return AppManager.getStateText(getActivity(), item.getSummaryType(), item.getSummaryData(), item.getPackageName(), item.getVersionCode());
        }

        @Override
        protected CharSequence getItemExtra(int position, AppInfo item) {
            // Download count followed by a resource string: a count of 1200 shows as "1200" plus
            // that string.
            return item.getDownloadCount() + getActivity().getResString(com.doki.anzhi.R.string.downloadnums);
        }

        /**
         * A new request is made for every page. The marker set by requestReload() goes on exactly
         * one of them, e.g. "p,4980741" for baseParams "p".
         */
        protected AppInfoRequest fetchPage(List<AppInfo> data, List<AppListItem> pageOutput, int offset, int limit) {
            OnlineGameRequest r = new OnlineGameRequest(getActivity());
            if (this.extraParamPending) {
                r.setPath(this.baseParams + ",4980741");
                this.extraParamPending = false;
            } else {
                r.setPath(this.baseParams);
            }
            // Unlike ChoiceGameTab's requests, the third parameter is an empty string and the
            // adapter itself is not passed.
            return (AppInfoRequest) r.setParams(Integer.valueOf(offset), Integer.valueOf(limit), "").setOutput(data, pageOutput);
        }

        @Override
        public int getAppClickStatId() {
            return 4980737;
        }

        @Override
        protected int getTypeCount(int headerType) {
            // Only header types 0, 5 and 8 have an id, and any other type gets 0.
            switch (headerType) {
                case 0:
                    return 4980738;
                case 5:
                    return 4980739;
                case 8:
                    return 4980740;
                default:
                    return 0;
            }
        }

        @Override
        public int getRowCount(int headerType, int cellType) {
            switch (cellType) {
                case 0:
                    return 4980742;
                case 1:
                    return 4980743;
                case 2:
                    return 4980744;
                case 3:
                    return 4980745;
                case 4:
                    return 4980746;
                default:
                    return super.getRowCount(headerType, cellType);
            }
        }

        /**
         * This must match the id returned by the header built in createPageView() for the online
         * tab. getExtraPadding() likewise equals getRowCount(headerType, 0).
         */
        @Override
        public int getFooterCount() {
            return 4980748;
        }

        @Override
        public int getRowHeight(int headerType) {
            // The same value for every header type.
            return 4980747;
        }

        @Override
        public int getExtraPadding() {
            return 4980742;
        }
    }

    /**
     * Receives FillingListLoader results for the choice tab, both from bindPageView() and from the
     * first page ChoiceGameTab requests. onResult() tells result shapes apart by array length:
     * five or more, three or four, or one or two.
     */
    class ChoiceGameCallback implements BaseRequest.LoaderCallback {
        ChoiceGameCallback() {
        }

        @Override
        public void onLoadStart() {
            // Until createPageView() has built the choice page, the adapter is null and no loading
            // row is shown.
            if (GamesTabPage.this.choiceAdapter != null) {
                GamesTabPage.this.choiceAdapter.showLoadingRow();
            }
        }

        @Override
        public void onResult(int rc_, Object... params) {
            // This is set before any check. Even a null or short result therefore stops the fifth
            // choiceParams field from calling showLoadingRow() when the view is next built.
            GamesTabPage.this.choiceFirstLoad = true;
            final Object[] results = params;
            // While the choice page is not built, the result is dropped here, apart from
            // choiceFirstLoad. bindPageView() takes its data from its own output lists instead.
            if (results != null && GamesTabPage.this.choiceAdapter != null) {
                if (GamesTabPage.this.getActivity() != null) {
                    // Five or more entries are read as items, page list, header list and folder
                    // list, with the request object in slot 4.
                    if (results.length >= 5) {
                        List folders = (List) results[3];
                        if (folders != null) {
                            // Updated on the calling thread before the runnable is posted. A null
                            // folder list keeps the cursor, and an empty one clears it.
                            GamesTabPage.this.choiceCursor = folders.size() > 0 ? (FolderItem) folders.get(0) : null;
                        }
                        GamesTabPage.this.getActivity().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                int pendingTag = 0;
                                // Checked again inside the runnable, because onDestroyPage() may
                                // have nulled the loader by the time it runs.
                                if (GamesTabPage.this.choiceLoader != null && GamesTabPage.this.choiceAdapter != null) {
                                    GamesTabPage.this.choiceHeaders.clear();
                                    // The headers are cleared even when slot 2 holds no list,
                                    // which leaves choiceHeaders empty.
                                    if (results[2] instanceof List) {
                                        GamesTabPage.this.choiceHeaders.addAll((List) results[2]);
                                    }
                                    GamesTabPage.this.choiceLoader.showFolder(GamesTabPage.this.choiceCursor);
                                    GamesTabPage.this.choiceLoader.updateAds(GamesTabPage.this.choiceListView, GamesTabPage.this.choiceHeaders);
                                }
                                List<AppListItem> newPages = (List) results[1];
                                GamesTabPage.this.currentPageInfo = ItemViewFactory.takeFirstPending(newPages);
                                if (GamesTabPage.this.choiceAdapter != null) {
                                    List<AppListItem2> newItemList;
                                    // A DepotListProtocol result replaces the whole list, with the
                                    // item count as the filtered count and the page count as the
                                    // hidden count. For example, 0 items with 2 pages sets a
                                    // hidden count of 2, so an empty list is still set with those
                                    // pages.
                                    if (results[4] instanceof DepotListProtocol) {
                                        newItemList = (List) results[0];
                                        GamesTabPage.this.choiceAdapter.setFilteredCount(newItemList.size());
                                        GamesTabPage.this.choiceAdapter.setOffset(0);
                                        if (newPages != null) {
                                            pendingTag = newPages.size();
                                        }
                                        GamesTabPage.this.choiceAdapter.setHiddenCount(pendingTag);
                                        // With no new items and getHiddenCount() <= 0, the
                                        // runnable returns here. It then skips setItems(),
                                        // refreshAll() and the final loader update.
                                        if (newItemList.size() <= 0 && GamesTabPage.this.choiceAdapter.getHiddenCount() <= 0) {
                                            return;
                                        }
                                    } else {
                                        // When getPosEnd() is neither -1 nor 0, the first
                                        // getPosEnd() old items are kept and the new ones
                                        // appended. With getPosEnd() at 3, 10 old items and 20
                                        // new ones give 23. With only 2 old items both are kept,
                                        // giving 22.
                                        if (GamesTabPage.this.choiceAdapter.getPosEnd() != -1 && GamesTabPage.this.choiceAdapter.getPosEnd() != 0) {
                                            List<AppListItem2> oldItems = GamesTabPage.this.choiceAdapter.getDataList();
                                            if (oldItems.size() > GamesTabPage.this.choiceAdapter.getPosEnd()) {
                                                newItemList = new ArrayList<>(oldItems.subList(0, GamesTabPage.this.choiceAdapter.getPosEnd()));
                                            } else {
                                                newItemList = new ArrayList<>(oldItems);
                                            }
                                            newItemList.addAll((List) results[0]);
                                        } else {
                                            newItemList = (List) results[0];
                                        }
                                        GamesTabPage.this.choiceAdapter.setOffset(0);
                                    }
                                    // Both paths that get here reset the offset to 0 first.
                                    GamesTabPage.this.choiceAdapter.setItems(newItemList, newPages);
                                    GamesTabPage.this.choiceAdapter.refreshAll();
                                }
                                // Runs even when the adapter is gone, pushing the page info taken
                                // above.
                                if (GamesTabPage.this.choiceLoader != null) {
                                    GamesTabPage.this.choiceLoader.setPageInfo(GamesTabPage.this.currentPageInfo);
                                }
                            }
                        });
                    } else if (results.length >= 3) {
                        // With three or four entries, only the page-info update is posted. The
                        // list update below runs directly on the calling thread.
                        final List<AppListItem> newPages = (List) results[1];
                        GamesTabPage.this.currentPageInfo = ItemViewFactory.takeFirstPending(newPages);
                        GamesTabPage.this.getActivity().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (GamesTabPage.this.choiceLoader != null) {
                                    GamesTabPage.this.choiceLoader.setPageInfo(GamesTabPage.this.currentPageInfo);
                                }
                            }
                        });
                        List<AppListItem2> pageItems;
                        if (results.length > 4 && results[4] instanceof DepotListProtocol) {
                            pageItems = (List) results[0];
                            GamesTabPage.this.choiceAdapter.setFilteredCount(pageItems.size());
                            GamesTabPage.this.choiceAdapter.setOffset(0);
                            GamesTabPage.this.choiceAdapter.setHiddenCount(newPages.size());
                            if (pageItems.size() <= 0 && GamesTabPage.this.choiceAdapter.getHiddenCount() <= 0) {
                                return;
                            }
                        } else {
                            // Same splice rule as the five-entry path: keep the first getPosEnd()
                            // old items and append the new ones.
                            if (GamesTabPage.this.choiceAdapter.getPosEnd() != -1 && GamesTabPage.this.choiceAdapter.getPosEnd() != 0) {
                                List<AppListItem2> oldItems = GamesTabPage.this.choiceAdapter.getDataList();
                                if (oldItems.size() > GamesTabPage.this.choiceAdapter.getPosEnd()) {
                                    pageItems = new ArrayList<>(oldItems.subList(0, GamesTabPage.this.choiceAdapter.getPosEnd()));
                                } else {
                                    pageItems = new ArrayList<>(oldItems);
                                }
                                pageItems.addAll((List) results[0]);
                            } else {
                                pageItems = (List) results[0];
                            }
                            GamesTabPage.this.choiceAdapter.setOffset(0);
                        }
                        GamesTabPage.this.choiceAdapter.setItems(pageItems, newPages);
                        GamesTabPage.this.choiceAdapter.refreshAll();
                    } else if (params.length >= 1) {
                        // Slot 0 must be a List, and its size is logged before use.
                        Logger.error(((List) results[0]).size() + "++++++++++++");
                        List<AppListItem2> newList;
                        if (GamesTabPage.this.choiceAdapter.getPosEnd() != -1 && GamesTabPage.this.choiceAdapter.getPosEnd() != 0) {
                            List<AppListItem2> oldList = GamesTabPage.this.choiceAdapter.getDataList();
                            if (oldList.size() > GamesTabPage.this.choiceAdapter.getPosEnd()) {
                                newList = new ArrayList<>(oldList.subList(0, GamesTabPage.this.choiceAdapter.getPosEnd()));
                            } else {
                                newList = new ArrayList<>(oldList);
                            }
                            newList.addAll((List) results[0]);
                        } else {
                            newList = (List) results[0];
                        }
                        GamesTabPage.this.choiceAdapter.setOffset(0);
                        GamesTabPage.this.choiceAdapter.setItems(newList);
                        GamesTabPage.this.choiceAdapter.refreshAll();
                    }
                }
            }
        }
    }

    /**
     * Handles online-tab results. The adapter gets new data directly, and the header is rebound on
     * the UI thread.
     */
    class OnlineGameCallback implements BaseRequest.LoaderCallback {
        OnlineGameCallback() {
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onResult(int rc_, Object... params) {
            final Object[] results = params;
            MarketBaseActivity activity = GamesTabPage.this.getActivity();
            // Dropped when no adapter exists yet or the activity is gone. bindPageView() reads its
            // own outputs for the first page.
            if (results != null && GamesTabPage.this.onlineAdapter != null && activity != null) {
                if (results.length >= 2) {
                    final List<AppListItem> newPages = (List) results[1];
                    GamesTabPage.this.onlinePageInfo = ItemViewFactory.takeFirstPending(newPages);
                    // updateData() also receives onlineRequest, the request bindPageView()
                    // created.
                    GamesTabPage.this.onlineAdapter.updateData((List) results[0], newPages, GamesTabPage.this.onlineRequest);
                    // Without a folder list in slot 2, the previous onlineCursor is kept, and an
                    // empty list clears it to null. SingleGameCallback instead clears its cursor
                    // first.
                    if (results.length >= 3 && (results[2] instanceof List)) {
                        List<FolderItem> folders = (List) results[2];
                        GamesTabPage.this.onlineCursor = folders.size() > 0 ? folders.get(0) : null;
                    }
                    activity.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // The header is null after onDestroyPage(), so the posted update is
                            // dropped.
                            if (GamesTabPage.this.onlineHeader != null) {
                                GamesTabPage.this.onlineHeader.bindData(GamesTabPage.this.onlineCursor, GamesTabPage.this.onlinePageInfo);
                            }
                        }
                    });
                } else if (results.length >= 1) {
                    // A single entry updates only the items, and the header and page info stay as
                    // they were.
                    GamesTabPage.this.onlineAdapter.setItems((List) results[0]);
                }
            }
        }
    }

    /**
     * Applies category results only for a 200 code with an activity and a built adapter. Two or
     * more entries are read.
     */
    class CategoryCallback implements BaseRequest.LoaderCallback {
        CategoryCallback() {
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onResult(int rc_, Object... params) {
            final Object[] results = params;
            MarketBaseActivity activity = GamesTabPage.this.getActivity();
            if (results != null && activity != null && rc_ == 200) {
                if (GamesTabPage.this.categoryAdapter != null) {
                    // Subcategories from slot 1 are set before categories from slot 0.
                    GamesTabPage.this.categoryAdapter.setSubCategories((List) results[1]);
                    GamesTabPage.this.categoryAdapter.setCategories((List) results[0]);
                    // Cleared first, so a result without folders rebinds the header with no
                    // cursor.
                    GamesTabPage.this.categoryCursor = null;
                    if (results.length >= 3 && (results[2] instanceof List)) {
                        List<FolderItem> folders = (List) results[2];
                        if (folders.size() > 0) {
                            GamesTabPage.this.categoryCursor = folders.get(0);
                        }
                    }
                    activity.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (GamesTabPage.this.categoryHeader != null) {
                                GamesTabPage.this.categoryHeader.bindData(GamesTabPage.this.categoryCursor, null);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Handles single-tab results in the same shape as OnlineGameCallback.
     */
    class SingleGameCallback implements BaseRequest.LoaderCallback {
        SingleGameCallback() {
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onResult(int rc_, Object... params) {
            final Object[] results = params;
            MarketBaseActivity activity = GamesTabPage.this.getActivity();
            if (results != null && GamesTabPage.this.singleAdapter != null && activity != null) {
                if (results.length >= 2) {
                    List<AppListItem> newPages = (List) results[1];
                    GamesTabPage.this.singlePageInfo = ItemViewFactory.takeFirstPending(newPages);
                    // Cleared before the data update, so a result without a usable folder list
                    // rebinds the header with a null cursor.
                    GamesTabPage.this.singleCursor = null;
                    GamesTabPage.this.singleAdapter.updateData((List) results[0], newPages, GamesTabPage.this.singleRequest);
                    if (results.length >= 3 && (results[2] instanceof List)) {
                        List<FolderItem> folders = (List) results[2];
                        if (folders.size() > 0) {
                            GamesTabPage.this.singleCursor = folders.get(0);
                        }
                    }
                    activity.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (GamesTabPage.this.singleHeader != null) {
                                GamesTabPage.this.singleHeader.bindData(GamesTabPage.this.singleCursor, GamesTabPage.this.singlePageInfo);
                            }
                        }
                    });
                } else if (results.length >= 1) {
                    // A single entry updates only the items, leaving the header untouched.
                    GamesTabPage.this.singleAdapter.setItems((List) results[0]);
                }
            }
        }
    }

    /**
     * Adapter for the single tab, built like OnlineGameTab but with SingleGameRequest and its own
     * marker and ids.
     */
    class SingleGameTab extends FeatureListAdapter2 {
        // set by requestReload(): the next request carries an extra path marker
        private boolean extraParamPending;
        private String baseParams;

        public SingleGameTab(MarketBaseActivity context, List<? extends AppInfo> items, List<AppListItem> pageInfoItem, ListView listView, TabPage page, String path) {
            super(context, items,
                    pageInfoItem, listView, page, GamesTabPage.this.singleRequest);
            this.extraParamPending = false;
            this.baseParams = path;
            // The header is on at creation until the first refreshList() for this tab.
            setHeaderEnabled(true);
        }

        @Override
        protected BaseRequest createRequest(List data, List pageOutput, int offset, int limit) {
            return fetchPage(data, pageOutput, offset, limit);
        }

        @Override
        protected void requestReload() {
            // Set before delegating, so the reload's request gets ",4915211" once.
            this.extraParamPending = true;
            super.requestReload();
        }

        @Override
        protected CharSequence getItemTitle(int position, AppInfo item) {
            // The same state text as the online tab, from AppManager.
            return AppManager.getStateText(getActivity(), item.getSummaryType(), item.getSummaryData(), item.getPackageName(), item.getVersionCode());
        }

        @Override
        protected CharSequence getItemExtra(int position, AppInfo item) {
            return item.getDownloadCount() + getActivity().getResString(com.doki.anzhi.R.string.downloadnums);
        }

        /**
         * A new request is made for every page. The marker set by requestReload() goes on exactly
         * one of them, e.g. "p,4915211" for baseParams "p".
         */
        protected AppInfoRequest fetchPage(List<AppInfo> data, List<AppListItem> pageOutput, int offset, int limit) {
            SingleGameRequest r = new SingleGameRequest(getActivity());
            if (this.extraParamPending) {
                r.setPath(this.baseParams + ",4915211");
                this.extraParamPending = false;
            } else {
                r.setPath(this.baseParams);
            }
            // Offset and limit come from the base adapter, and the third parameter is an empty
            // string.
            return (AppInfoRequest) r.setParams(Integer.valueOf(offset), Integer.valueOf(limit), "").setOutput(data, pageOutput);
        }

        @Override
        public int getAppClickStatId() {
            return 4915207;
        }

        @Override
        protected int getTypeCount(int headerType) {
            // Header types other than 0, 5 and 8 get 0.
            switch (headerType) {
                case 0:
                    return 4915208;
                case 5:
                    return 4915209;
                case 8:
                    return 4915210;
                default:
                    return 0;
            }
        }

        @Override
        public int getRowCount(int headerType, int cellType) {
            switch (cellType) {
                case 0:
                    return 4915212;
                case 1:
                    return 4915213;
                case 2:
                    return 4915214;
                case 3:
                    return 4915215;
                case 4:
                    return 4915216;
                default:
                    return super.getRowCount(headerType, cellType);
            }
        }

        /**
         * This must match the id returned by the header built in createPageView() for the single
         * tab. getExtraPadding() likewise equals getRowCount(headerType, 0).
         */
        @Override
        public int getFooterCount() {
            return 4915218;
        }

        @Override
        public int getRowHeight(int headerType) {
            // The same value for every header type.
            return 4915217;
        }

        @Override
        public int getExtraPadding() {
            return 4915212;
        }
    }
}
