package unnamed;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.widget.MarketViewPager;
import com.doki.anzhi.R;

/**
 * A page of tabs: a tab bar over a pager whose pages load in the background. Hooks, one name
 * each: {@link #getPageCount()}, {@link #getPageTitle(int)}, {@link #bindPageView(int, View)}
 * loads page data in the background, {@link #hasPageContent(int)}, {@link #createPageView(int)}
 * builds the page once loaded; {@link #onPageChanged(int)}, {@link #onPageSwitched(int, boolean)},
 * {@link #onPageShown(int)}, {@link #onPageHidden(int)} follow the selection;
 * {@link #onTabViewCreated(int, TagMenuItem)} styles a tab; {@link #getRootUiNode()},
 * {@link #getTabItemId(int)} and {@link #getTabItemKey(int)} give the analytics nodes.
 *
 * <p>As a tab of the main screen (a {@link DynamicTabHost}) it builds its tabs and pages when first
 * shown ({@link #showPage()}, {@link #reloadCurrentTab()}), after {@link #setupViews()}. A page
 * may be built by {@link #createPageView(int, View)} (by default {@link #createPageView(int)}, else
 * {@link #getPageContentView(int)}) under a {@link #createRpHeaderView(int)}. A disabled page
 * ({@link #isDisabledPage(int)}) is built at once, without loading, and
 * {@link #bindPageView(int, View)} runs on the UI thread each time it shows. A cached page
 * ({@link #shouldCachePage(int)}) does not load again when its tab is selected again.
 * {@link #releasePage()} ends the page: {@link #releaseAdapters()}, {@link #destroyPageView(int)},
 * {@link #onDestroyView()}.
 *
 * <p>A page whose tabs come from the server loads them first ({@link #loadTabData()} in the
 * background, then {@link #hasTabs()}); it shows a loading view meanwhile, builds its tabs and
 * pages once they came and then hears {@link #onTabsReady()}. Its own bar goes above the tab bar
 * ({@link #initTabBar()}, {@link #relayoutHeader()}, {@link #headerContent} below the tab bar).
 * Such pages name some hooks otherwise: {@link #handleTabItemClick(int, View)},
 * {@link #hasTabContent(int)}, {@link #createTabView(int)}, {@link #getNodeIdAt(int)},
 * {@link #getItemIdAt(int)}, {@link #scrollTabToTop(int)}, {@link #onRefreshData()},
 * {@link #onDestroyPage()}, {@link #isTabFixed(int)}; the pages' banner images are
 * {@link #loadingViews} as well.
 */
public abstract class TabPage extends LinearLayout implements DynamicTabHost {

	protected final MarketBaseActivity baseActivity;
	/** The screen (the same as baseActivity). */
	protected final MarketBaseActivity activity;
	/** The screen, under the name the manage and follow pages give it. */
	protected final MarketBaseActivity marketActivity;
	/** The content below the tab bar: the pager. */
	protected View headerContent;
	/** The banner images of the pages (the same array as gifViews). */
	protected GifImageView[] loadingViews;
	private boolean headerBuilt;
	private boolean tabsLoading;
	private boolean touchDispatcherSet;
	private int launchedParams;
	private final boolean isTopPage;
	private final LinearLayout tabBar;
	private final HorizontalScrollView tabScroller;
	private Drawable tabSelector;
	private boolean pagesBuilt;
	private Object[] rpParams;
	private View touchGallery;
	/** The banner image of each page, placed by the page (see applyTabStyle). */
	protected GifImageView[] gifViews;
	private final MarketViewPager pager;
	private BaseAdapter adapter;
	private int selection = -1;

	public TabPage(MarketBaseActivity activity, boolean isTopPage, boolean useSelf) {
		super(activity);
		this.baseActivity = activity;
		this.activity = activity;
		this.marketActivity = activity;
		this.isTopPage = isTopPage;
		setOrientation(VERTICAL);
		tabBar = new LinearLayout(activity);
		tabBar.setOrientation(HORIZONTAL);
		tabBar.setGravity(Gravity.CENTER_VERTICAL);
		tabScroller = new HorizontalScrollView(activity);
		tabScroller.setHorizontalScrollBarEnabled(false);
		tabScroller.setFillViewport(true);
		tabScroller.addView(tabBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(tabScroller, new LayoutParams(LayoutParams.MATCH_PARENT,
				activity.getDimensionPixelSize(R.dimen.tab_bar_height)));
		pager = new MarketViewPager(activity);
		pager.setOnPageChangeListener(new MarketViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onSelectionChanged(position);
			}
		});
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		headerContent = pager;
	}

	/**
	 * Views laid out for a RelativeLayout (a page's own bars, placed by margins and rules) keep
	 * only their size here: the rows stack in their order.
	 */
	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof RelativeLayout.LayoutParams ? new LayoutParams(p.width, p.height)
				: super.generateLayoutParams(p);
	}

	/** A page of a screen of its own (not a tab of the main screen): it uses itself as the tab host. */
	public TabPage(MarketBaseActivity activity, boolean isTopPage) {
		this(activity, isTopPage, false);
	}

	public MarketBaseActivity getActivity() {
		return baseActivity;
	}

	/** The main screen the page is a tab of. */
	public MarketBaseActivity getMainActivity() {
		return baseActivity;
	}

	public abstract int getPageCount();

	public abstract CharSequence getPageTitle(int position);

	/**
	 * Loads the data of a page; runs in the background. view is the page's loading view.
	 */
	public boolean bindPageView(int index, View view) {
		return handleTabItemClick(index, view);
	}

	/** {@link #bindPageView(int, View)} under the name some pages give it. */
	public boolean handleTabItemClick(int index, View view) {
		return loadData(index, view);
	}

	/** {@link #bindPageView(int, View)} under the name the single-page category pages give it. */
	public boolean loadData(int index, View view) {
		return loadPage(index, view);
	}

	/** {@link #bindPageView(int, View)} under the name the manage and follow pages give it. */
	public boolean loadPage(int index, View view) {
		return true;
	}

	public View createPageView(int index) {
		return createTabView(index);
	}

	/** {@link #createPageView(int)} under the name some pages give it; null by default. */
	public View createTabView(int index) {
		return createPage(index);
	}

	/** {@link #createPageView(int)} under the name the single-page category pages give it. */
	public View createPage(int index) {
		return null;
	}

	public boolean hasPageContent(int index) {
		return hasTabContent(index);
	}

	/** {@link #hasPageContent(int)} under the name some pages give it. */
	public boolean hasTabContent(int index) {
		return hasData(index);
	}

	/** {@link #hasPageContent(int)} under the name the single-page category pages give it. */
	public boolean hasData(int index) {
		return hasPageData(index);
	}

	/** {@link #hasPageContent(int)} under the name the manage and follow pages give it. */
	protected boolean hasPageData(int index) {
		return true;
	}

	public void onPageChanged(int position) {
	}

	public void onPageSwitched(int position, boolean selected) {
	}

	public void onPageShown(int position) {
	}

	public void onPageHidden(int position) {
	}

	public void onTabViewCreated(int index, TagMenuItem item) {
	}

	public long getRootUiNode() {
		return 0;
	}

	public long getTabItemId(int position) {
		return getNodeIdAt(position);
	}

	public long getTabItemKey(int position) {
		return getItemIdAt(position);
	}

	/** {@link #getTabItemId(int)} under the name some pages give it. */
	public long getNodeIdAt(int position) {
		return getSubRootNode(position);
	}

	/** {@link #getTabItemKey(int)} under the name some pages give it. */
	public long getItemIdAt(int position) {
		return getSubNodeId(position);
	}

	/** {@link #getTabItemId(int)} under the name the single-page category pages give it. */
	public long getSubRootNode(int position) {
		return getPageNodeId(position);
	}

	/** {@link #getTabItemKey(int)} under the name the single-page category pages give it. */
	public long getSubNodeId(int position) {
		return getTabNodeId(position);
	}

	/** {@link #getTabItemId(int)} under the name the banner theme tabs give it. */
	public long getPageNodeId(int position) {
		return 0;
	}

	/** {@link #getTabItemKey(int)} under the name the banner theme tabs give it. */
	public long getTabNodeId(int position) {
		return 0;
	}

	/** Shows the page at index first (setSelectedTab), as the banner theme tabs name it. */
	public void setSelectedPage(int index) {
		setSelectedTab(index, false);
	}

	/** The screen came back: onResume, as the banner theme tabs name it. */
	public void resume() {
		onResume();
	}

	/** The screen went to the background; nothing by default. */
	public void pause() {
	}

	/** The page at position was scrolled (a list page hears its list); nothing by default. */
	public void onPageScrolled(int position) {
	}

	/**
	 * The height of the tab bar and whether an empty page shows its empty view; the pages that
	 * hide their tab bar keep the defaults.
	 */
	public void setTabBarState(int height, boolean showNullData) {
	}

	/** Whether the page's content scrolls (a list); true by default. */
	protected boolean canScroll() {
		return true;
	}

	/** The page's data changed (a refresh); nothing by default. */
	public void onRefresh() {
	}

	/** Lets go of a page's list header when the page ends (see onDestroyPage). */
	public void releaseHeader() {
	}

	/** Opens the page at a tab before it shows (setSelectedTab without moving). */
	public void setInitialTab(int index) {
		setSelectedTab(index, false);
	}

	/** {@link #resetPages()} under the name some pages give it. */
	protected void resetPage() {
		resetPages();
	}

	/**
	 * The pager adapter whose items are the pages' loading views.
	 */
	protected BaseAdapter createPagerAdapter() {
		return new PageAdapter();
	}

	/**
	 * Builds the tabs and pages; call once the page data (titles, counts) is ready.
	 */
	public void initPages() {
		pagesBuilt = true;
		tabBar.removeAllViews();
		for (int i = 0; i < getPageCount(); i++) {
			final int index = i;
			TagMenuItem tab = new TagMenuItem(baseActivity, 1);
			tab.setTagText(getPageTitle(i));
			if (getTagTextSize() > 0) {
				tab.getTextView().setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getTagTextSize());
			}
			if (tabSelector != null) {
				tab.setBackgroundDrawable(tabSelector.getConstantState().newDrawable());
			}
			tab.setVisibility(isTabVisible(i) ? View.VISIBLE : View.GONE);
			tab.setClickable(true);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index == selection) {
						onTabReselected(index);
					} else if (canSwitchTo(index, pager.getPageView(index))) {
						onTabSelected(index, true);
					}
				}
			});
			onTabViewCreated(i, tab);
			if (hasManyTabs()) {
				int padding = baseActivity.dip2px(12f);
				tab.setPadding(padding, 0, padding, 0);
				tabBar.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			} else {
				tabBar.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
		}
		adapter = createPagerAdapter();
		pager.setAdapter(adapter);
	}

	/**
	 * Builds the page's own views ({@link #setupViews()}), then its tabs and pages, once.
	 */
	private void ensurePages() {
		if (!headerBuilt) {
			headerBuilt = true;
			initTabBar();
			relayoutHeader();
		}
		if (!pagesBuilt && !loadsTabs()) {
			buildPages();
		} else if (!pagesBuilt && !tabsLoading) {
			loadTabs();
		}
	}

	private void buildPages() {
		gifViews = new GifImageView[getPageCount()];
		loadingViews = gifViews;
		setupViews();
		initPages();
	}

	/** Whether the page's class loads its tabs (overrides loadTabData). */
	private boolean loadsTabs() {
		for (Class<?> c = getClass(); c != TabPage.class; c = c.getSuperclass()) {
			try {
				c.getDeclaredMethod("loadTabData");
				return true;
			} catch (NoSuchMethodException e) {
				// not in this class
			}
		}
		return false;
	}

	/**
	 * Loads the tabs in the background under a loading view in place of the tab bar and pager;
	 * once they came, builds the tabs and pages and tells onTabsReady.
	 */
	private void loadTabs() {
		tabsLoading = true;
		tabScroller.setVisibility(View.GONE);
		headerContent.setVisibility(View.GONE);
		final ChannelEmptyView loader = new ChannelEmptyView(baseActivity) {
			@Override
			public boolean loadData(View view) {
				return loadTabData();
			}

			@Override
			public boolean hasData() {
				return hasTabs();
			}

			@Override
			public View createLoadedView() {
				TabPage.this.removeView(this);
				tabScroller.setVisibility(View.VISIBLE);
				headerContent.setVisibility(View.VISIBLE);
				buildPages();
				onTabsReady();
				return new View(baseActivity);
			}
		};
		addView(loader, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		loader.startLoading();
	}

	/** Loads the page's tabs; runs in the background. True when it worked. */
	protected boolean loadTabData() {
		return true;
	}

	/** Whether there are tabs to show, once loadTabData worked. */
	protected boolean hasTabs() {
		return true;
	}

	/** The tabs and pages of a page that loads its tabs were built (on the UI thread). */
	protected void onTabsReady() {
	}

	/** Adds the page's own bar above the tab bar (the first time the page shows). */
	protected void initTabBar() {
	}

	/** Places the tab bar and {@link #headerContent} after initTabBar. */
	protected void relayoutHeader() {
	}

	/** Whether the tabs are too many to share the bar's width: each takes its own width then. */
	protected boolean hasManyTabs() {
		return false;
	}

	/**
	 * Adds the page's own views round the tab bar and pager before the pages are built.
	 */
	protected void setupViews() {
	}

	/**
	 * Whether the pages follow a horizontal swipe; the pager switches by tab only.
	 */
	protected boolean isSwipeEnabled() {
		return false;
	}

	/** Views of the pages that scroll sideways themselves (banners, modules). */
	private final java.util.List<View> scrollingViews = new java.util.ArrayList<View>();

	/** A banner view of a page (an ad gallery, a banner image): its swipes are its own. */
	public void addBannerView(View view) {
		registerView(view);
	}

	/** Registers a view of a page that scrolls sideways itself. */
	public void registerView(View view) {
		if (view != null && !scrollingViews.contains(view)) {
			scrollingViews.add(view);
		}
	}

	/** Shows a card above the page's content. */
	public void addHeaderView(View header) {
		if (header != null && header.getParent() == null) {
			addView(header, 0);
		}
	}

	/** Registers a view that scrolls sideways itself (registerView), as the lists name it. */
	public void trackView(View view) {
		registerView(view);
	}

	public void addScrollView(View view) {
		registerView(view);
	}

	/**
	 * Readies a page's banner image (kept in gifViews): hidden until a banner comes.
	 */
	public void applyTabStyle(GifImageView view) {
		view.setVisibility(View.GONE);
	}

	/**
	 * The stat path the page's requests go with.
	 */
	public String getPath() {
		return Analytics.getPath();
	}

	/**
	 * Extra parameters a page's list request returned, shown by createRpHeaderView.
	 */
	public Object[] getRpParams() {
		return rpParams;
	}

	public void setRpParams(Object[] rpParams) {
		this.rpParams = rpParams;
	}

	/**
	 * Builds the view of a page; cachedView is an earlier view of it, or null.
	 */
	public View createPageView(int index, View cachedView) {
		View view = createPageView(index);
		return view != null ? view : getPageContentView(index);
	}

	/**
	 * The content of a page that createPageView(int) leaves to its page.
	 */
	public View getPageContentView(int index) {
		return null;
	}

	/**
	 * A header shown above a page's view; null for none.
	 */
	public View createRpHeaderView(int index) {
		return null;
	}

	/**
	 * A page's view was built and is shown.
	 */
	public void onViewAttached(View child) {
	}

	/**
	 * A disabled page is built at once, with no loading; see the class comment.
	 */
	public boolean isDisabledPage(int index) {
		return false;
	}

	/**
	 * A locked page keeps its view when the page is released.
	 */
	public boolean isPageLocked(int index) {
		return isTabFixed(index);
	}

	/** {@link #isPageLocked(int)} under the name some pages give it. */
	public boolean isTabFixed(int index) {
		return false;
	}

	/**
	 * Whether a page keeps what it loaded when its tab is selected again.
	 */
	public boolean shouldCachePage(int index) {
		return false;
	}

	/**
	 * Whether a tap on a tab may show its page (destinationView, null before it was built).
	 */
	public boolean canSwitchTo(int destination, View destinationView) {
		return canShowPage(destination);
	}

	/** {@link #canSwitchTo(int, View)} under the name the manage and follow pages give it. */
	public boolean canShowPage(int index) {
		return true;
	}

	public boolean isTabVisible(int index) {
		return true;
	}

	/**
	 * Text size of the tabs in pixels; 0 keeps the default.
	 */
	public float getTagTextSize() {
		return 0;
	}

	/**
	 * Analytics nodes of a page's left and top parts; 0 for none.
	 */
	public long getPageLeft(int index) {
		return 0;
	}

	public long getPageTop(int index) {
		return 0;
	}

	public View getTabBar() {
		return tabScroller;
	}

	public void setTabBarVisibility(int visibility) {
		tabScroller.setVisibility(visibility);
	}

	/**
	 * The background of a tab (a selector drawn by the tab's selected state).
	 */
	public void setTabBarSelector(Drawable selector) {
		this.tabSelector = selector;
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setBackgroundDrawable(selector.getConstantState().newDrawable());
		}
	}

	/**
	 * The main screen's bottom bar (id navi_bar), or null on other screens.
	 */
	public View getNaviBar() {
		return baseActivity.findViewById(R.id.navi_bar);
	}

	/**
	 * Shows the page with the index; the other pages of the tab hide.
	 */
	public void setSelectedTab(int index, boolean smoothMove) {
		ensurePages();
		pager.setSelection(index);
	}

	/**
	 * Scrolls the tab bar so that the tab shows.
	 */
	public void scrollToTab(int index) {
		if (index >= 0 && index < tabBar.getChildCount()) {
			tabScroller.smoothScrollTo(tabBar.getChildAt(index).getLeft(), 0);
		}
	}

	/**
	 * A view inside a page that handles its own touches (an ad gallery) gets them first.
	 */
	public void setPagerTouchDispatcher(MarketViewPager.PagerTouchDispatcher dispatcher) {
		pager.setPagerTouchDispatcher(dispatcher);
		touchDispatcherSet = dispatcher != null;
	}

	public void setPagerTouchDispatcher(MarketViewPager.TouchDispatcher dispatcher) {
		pager.setPagerTouchDispatcher(dispatcher);
		touchDispatcherSet = dispatcher != null;
	}

	/** Whether a dispatcher takes the pager's touches first. */
	public boolean isPagerTouchEnabled() {
		return touchDispatcherSet;
	}

	public MarketViewPager getViewPager() {
		return pager;
	}

	/**
	 * The gallery of the header ads of the shown page, whose swipes the dispatcher hands over.
	 */
	public void setTouchGallery(View gallery) {
		this.touchGallery = gallery;
	}

	/**
	 * Whether the tab is one of the special tabs (a followed app's page); none by default.
	 */
	public boolean isSpecialTab(int position) {
		return false;
	}

	/**
	 * The selected tab when the server defined it; null by default.
	 */
	public CategoryProvider.DynamicTabInfo getCurrentSelectedDynamicTab() {
		return null;
	}

	/**
	 * A page that shows as it joins the window (a screen's own pager, not a hidden tab of the main
	 * screen) builds its pages; a hidden one builds them when it is first shown.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getVisibility() == View.VISIBLE) {
			ensurePages();
		}
	}

	/**
	 * Makes this tab of the main screen the one shown: it shows, the other tabs beside it hide.
	 */
	public void showPage() {
		ensurePages();
		setVisibility(View.VISIBLE);
		ViewParent parent = getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child != this && child instanceof TabPage) {
					child.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Forgets what TabStateHelper keeps about this tab.
	 */
	public void clearTabState() {
		TabStateHelper.getInstance(baseActivity).clear();
	}

	/**
	 * Ends the tab with its screen: adapters, page views and listeners are released.
	 */
	public void releasePage() {
		releaseAdapters();
		for (int i = 0; pagesBuilt && i < getPageCount(); i++) {
			if (pager.getPageView(i) != null && !isPageLocked(i)) {
				destroyPageView(i);
			}
		}
		onDestroyView();
	}

	public void releaseAdapters() {
	}

	public void destroyPageView(int index) {
	}

	public void onDestroyView() {
		onDestroyPage();
		release();
	}

	/** Lets go of what the page holds (its listeners) when it ends; nothing by default. */
	public void release() {
	}

	/** {@link #onDestroyView()} under the name some pages give it. */
	public void onDestroyPage() {
		releaseHeader();
	}

	// DynamicTabHost: the main screen tells its tabs of its own life.

	public void onPageVisible() {
	}

	public void onPageHidden() {
	}

	public void onDataChanged() {
		onRefreshData();
	}

	/** {@link #onDataChanged()} under the name some pages give it. */
	public void onRefreshData() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onStop() {
		onPageStop();
	}

	/** {@link #onStop()} under the name the manage and follow pages give it. */
	public void onPageStop() {
	}

	public void onTabSelected(int position, boolean smoothMove) {
		pager.setSelection(position);
		onTabSelected(position);
	}

	/** A tab was selected (after its page shows); nothing by default. */
	public void onTabSelected(int position) {
	}

	public void onTabReselected(int position) {
		scrollTabToTop(position);
	}

	/** The shown tab was tapped again: its page scrolls to its top. */
	public void scrollTabToTop(int position) {
	}

	/**
	 * Shows the page (as a tab tap would); fromUser tells whether the user chose it. See
	 * {@link #shouldNotifySelection()}.
	 */
	public void onPageChanged(int position, boolean fromUser) {
		setSelectedTab(position, fromUser);
	}

	/**
	 * Whether onPageChanged(int, boolean) callers must tell onPageSelected themselves; the pager
	 * tells it of each page it shows, so no.
	 */
	protected boolean shouldNotifySelection() {
		return false;
	}

	/** A page was selected; scrolling while the pager still moves (never here). */
	public void onPageSelected(int position, boolean scrolling) {
	}

	/** The selection is about to move to the page. */
	public void onTabSwitching(int position) {
	}

	/** The selected tab changed (after onPageSelected). */
	public void onTabSelectedChanged(int position) {
	}

	/** The pager's scroll state (0 idle once a page is shown). */
	public void onPageScrollStateChanged(int state) {
	}

	/** The shown tab is reloaded: its pop banner may be asked for again. */
	public void onPopDisplayReset() {
	}

	/** The id of the tab the page was opened at (a launch into a tab). */
	public void setLaunchedParams(int tabId) {
		this.launchedParams = tabId;
	}

	/** Counts that a tab was shown (its key and id), in the stats. */
	public void recordTabExposure(String key, int tabId) {
		StatsRecorder.getInstance(baseActivity).record(key, tabId);
	}

	public int getSelection() {
		return selection;
	}

	public MarketViewPager getPager() {
		return pager;
	}

	/** The pager's adapter (its items are the pages' loading views). */
	public BaseAdapter getTabAdapter() {
		return adapter;
	}

	/**
	 * Loads the current page again.
	 */
	public void reloadCurrentTab() {
		showPage();
		if (!shouldCachePage(selection)) {
			updatePage(selection);
		}
		onPopDisplayReset();
	}

	public void updatePage(int position) {
		View page = pager.getPageView(position);
		if (isDisabledPage(position)) {
			if (page != null) {
				bindPageView(position, page);
			}
		} else if (page instanceof ChannelEmptyView) {
			((ChannelEmptyView) page).resetState();
			((ChannelEmptyView) page).startLoading();
		}
	}

	private void onSelectionChanged(int position) {
		onTabSwitching(position);
		int old = selection;
		selection = position;
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setSelected(i == position);
		}
		if (old >= 0) {
			onPageSwitched(old, false);
			onPageHidden(old);
		}
		onPageSwitched(position, true);
		onPageShown(position);
		onPageChanged(position);
		onPageSelected(position, false);
		onTabSelectedChanged(position);
		if (isDisabledPage(position)) {
			bindPageView(position, pager.getPageView(position));
		}
		onPageScrollStateChanged(0);
	}

	/**
	 * The view of a page under its header, if it has one.
	 */
	private View createShownView(int index) {
		View view = createPageView(index, null);
		View header = createRpHeaderView(index);
		if (view != null && header != null) {
			LinearLayout box = new LinearLayout(baseActivity);
			box.setOrientation(VERTICAL);
			box.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			box.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			view = box;
		}
		if (view != null) {
			onViewAttached(view);
		}
		return view;
	}

	/**
	 * Whether a page shows even when its load did not work: its empty view (createPageFrame) shows
	 * instead of the retry view.
	 */
	public boolean isPageReady(int index) {
		return false;
	}

	/**
	 * Whether the page shows a sign-in prompt in place of its content.
	 */
	public boolean isLoginViewShown(int index) {
		return false;
	}

	/**
	 * Whether a page with nothing to show shows its own empty view (see createPageFrame) rather
	 * than the plain text of ChannelEmptyView.
	 */
	protected boolean isEmptyViewEnabled(int index) {
		return false;
	}

	protected String getEmptyText(int index) {
		return baseActivity.getResString(R.string.no_content);
	}

	/**
	 * The icon above a page's empty text; null for none.
	 */
	public ImageView getPageIcon(int index) {
		ImageView icon = new ImageView(baseActivity);
		icon.setImageResource(R.drawable.bg_no_comment);
		return icon;
	}

	/**
	 * The empty view of a page; frame is a RelativeLayout whose children innercontainer (icon and
	 * text) and landscape (the text alone) show in portrait and landscape.
	 */
	public View createPageFrame(int index, View frame) {
		return frame;
	}

	private View buildEmptyFrame(int index) {
		RelativeLayout frame = new RelativeLayout(baseActivity);
		LinearLayout inner = new LinearLayout(baseActivity);
		inner.setId(R.id.innercontainer);
		inner.setOrientation(VERTICAL);
		inner.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView icon = getPageIcon(index);
		if (icon != null) {
			inner.addView(icon);
		}
		TextView text = new TextView(baseActivity);
		text.setText(getEmptyText(index));
		inner.addView(text);
		TextView landscape = new TextView(baseActivity);
		landscape.setId(R.id.landscape);
		landscape.setText(getEmptyText(index));
		boolean land = baseActivity.isLandscape();
		inner.setVisibility(land ? View.GONE : View.VISIBLE);
		landscape.setVisibility(land ? View.VISIBLE : View.GONE);
		for (View child : new View[] { inner, landscape }) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			frame.addView(child, params);
		}
		return frame;
	}

	/**
	 * Forgets what every built page loaded and loads it again.
	 */
	public void resetPages() {
		for (int i = 0; pagesBuilt && i < getPageCount(); i++) {
			View page = pager.getPageView(i);
			if (page instanceof ChannelEmptyView) {
				((ChannelEmptyView) page).resetState();
				((ChannelEmptyView) page).startLoading();
			}
		}
	}

	/**
	 * Page views in the pager: each is a ChannelEmptyView that loads its page when first shown.
	 */
	public class PageAdapter extends BaseAdapter {

		private final ChannelEmptyView[] pages = new ChannelEmptyView[getPageCount()];

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public ChannelEmptyView getItem(int position) {
			if (pages[position] == null) {
				final int index = position;
				pages[position] = new ChannelEmptyView(baseActivity) {
					@Override
					public boolean loadData(View view) {
						return bindPageView(index, view) || isPageReady(index);
					}

					@Override
					public View createEmptyView() {
						return isEmptyViewEnabled(index) ? createPageFrame(index, buildEmptyFrame(index)) : null;
					}

					@Override
					public boolean hasData() {
						return hasPageContent(index);
					}

					@Override
					public View createLoadedView() {
						return createShownView(index);
					}
				};
				if (isDisabledPage(index)) {
					View view = createShownView(index);
					if (view != null) {
						pages[position].addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
					}
				} else {
					pages[position].startLoading();
				}
			}
			return pages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItem(position);
		}
	}

	// ---- names the manage and follow pages use

	/** How a page is padded (8192: below a see-through status bar, see MarketBaseActivity.applyPadding). */
	public int getPaddingFlags(int index) {
		return 0;
	}

	/** {@link #applyTabStyle(GifImageView)} under the name the manage page gives it. */
	public void setupLoadingView(GifImageView view) {
		applyTabStyle(view);
	}

	/** Quits the app from the page (type: where from, 1 the manage page). */
	public void quit(int type) {
		baseActivity.clearActivityStackAndExit();
	}

	/** A package was added or removed (the screen tells the page); nothing by default. */
	public void onPackageChanged(String packageName) {
	}
}
