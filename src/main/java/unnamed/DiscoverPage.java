/*
 * Builds a tabbed discovery page. loadTabData fetches the tab list together with the data for the
 * first plain group in one request, and caches per-tab data in SparseArrays keyed by tab position.
 * createTabView turns each position into a view: dynamic tabs are built by ViewFactory according
 * to their module type, and plain groups become a pull-to-refresh list backed by
 * DiscoverGroupAdapter, with a banner header and first-item holder attached by bindGroupHeader.
 * handleTabItemClick fills a tab's data before it is shown, and onRefresh reloads a group on a
 * worker thread and rebinds it on the UI thread. When cooperateDelegate is set, the index-based
 * methods route position 0 to it and take their page titles from titleResIds.
 */
package unnamed;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.NewServerInfo;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.SubscribeActionAppActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.widget.MarketListView;
import com.priravan.market.ui.widget.MarketViewPager;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiscoverPage extends TabPage implements PullRefreshLayout.OnRefreshListener,
																PullRefreshLayout.OnPullEventListener, MarketBaseActivity.ActivityResultListener {

	/**
	 * Titles used only when cooperateDelegate is set; in that mode its length is the page count.
	 */
	private static final int[] titleResIds = { R.string.discover_recommend };
	private SearchMessageActionBar tabBar;

	/**
	 * Holds the channel id read from the launch intent until loadTabData replaces it with the
	 * position of the matching tab, or 0 when no tab matches.
	 */
	private int initialPageIndex;
	private List<CategoryProvider> tabs;
	/**
	 * Per-tab state is keyed by tab position, not tab id. loadTabData and loadGroupData fill the
	 * data maps (banner entries, first item, remaining items, sections), and bindGroupHeader and
	 * createTabView fill the view maps that follow.
	 */
	private SparseArray<List<AppTaskInfo>> groupItems = new SparseArray<List<AppTaskInfo>>();
	/**
	 * Banner per tab; the pager touch dispatcher sends touches to the one at the current
	 * selection.
	 */
	private SparseArray<AdBannerView> groupAdapters = new SparseArray<AdBannerView>();
	private SparseArray<List<AppListItem>> groupNaviItems = new SparseArray<List<AppListItem>>();
	private SparseArray<List<AppGroup>> groupSections = new SparseArray<List<AppGroup>>();
	/**
	 * Besides the loaders, the ItemAction callback in bindGroupHeader overwrites an entry here
	 * when the holder hands back a new pending item.
	 */
	private SparseArray<AppListItem> groupFirstItems = new SparseArray<AppListItem>();
	private SparseArray<BaseBannerView> groupPagerHolders = new SparseArray<BaseBannerView>();
	private SparseArray<ListView> groupListViews = new SparseArray<ListView>();
	/**
	 * Wrapper layouts are added to the list as header views once per tab; a later rebind only
	 * swaps their children, so the header count stays the same.
	 */
	private SparseArray<RelativeLayout> groupHeaderLayouts = new SparseArray<RelativeLayout>();
	private SparseArray<RelativeLayout> groupFooterLayouts = new SparseArray<RelativeLayout>();
	private SparseArray<PullRefreshLayout> groupPullLayouts = new SparseArray<PullRefreshLayout>();
	/**
	 * Adapters of plain-group tabs only. onRefreshData, onDestroyPage, onRefresh and
	 * onResultReturned look them up here.
	 */
	private SparseArray<DiscoverGroupAdapter> groupAdapterMap = new SparseArray<DiscoverGroupAdapter>();

	/**
	 * Output lists that runTabAction fills for dynamic modules. Clicks clear them in place, so
	 * these same instances are the ones passed to createTabContent, and hasTabContent reports
	 * content once they are non-empty.
	 */
	private List<BaseInfoList<AppInfo>> hotDiscussAppItems =
			new ArrayList<BaseInfoList<AppInfo>>();
	private List<BaseInfoList<NewServerInfo>> newServerItems = 
			new ArrayList<BaseInfoList<NewServerInfo>>(20);
	private List<AppListItem> newServerExtras = new ArrayList<AppListItem>();
	/**
	 * Recreated on each click of the 1703936 module tab and bound to headerData when that tab's
	 * view is created.
	 */
	ViewFactory.Binder binder;

	/**
	 * Last settled page position; it changes only when onPageSelected is called without scrolling.
	 * onResultReturned uses it to pick the adapter to update.
	 */
	private int selectedIndex;
	private ServerHeaderView serverHeader;
	private MarketListView recommendListView;
	private MarketListView newServerListView;
	private CooperateDelegate cooperateDelegate;
	/**
	 * Becomes true at the end of onTabsReady.
	 */
	private boolean pageLoaded;
	private AppSectionListAdapter headerData;
	/**
	 * Stays null until the first click on a 55640064 module tab, which replaces it with a new
	 * list, so hasTabContent checks for null first.
	 */
	private List<SubscribeInfo> discussItems;
	private SubscribeActionAppActivity.SubscribeAdapter subscribeListener;
	private ViewFactory.Holder subscribeHolder;
	private MarketListView subscribeListView;
	/**
	 * -1 means no tab has been selected yet; onPopDisplayReset treats that as position 0, and
	 * onTabSelectedChanged skips repeated requests for the same position.
	 */
	private int lastSelectedIndex = -1;

	@Override
	public long getRootUiNode() {
		return cooperateDelegate == null ? 54788096L
				: 41943040L;
	}

	@Override
	public long getNodeIdAt(int index) {
		long nodeId = 0;
		switch (index) {
		case 0:
			if (cooperateDelegate != null) {
				nodeId = cooperateDelegate.getNodeId();
				break;
			}
		default:
			if (cooperateDelegate == null) {
				CategoryProvider info = tabs.get(index);
				if (info instanceof CategoryProvider.DynamicTabInfo) {
					int pageIndex = index + 1;
					// The 1L factor makes the shift long arithmetic; an int shifted by 32 would
					// not change. Example: index 1 gives pageIndex 2, which adds 2<<32 =
					// 8589934592 to the base before the tab id is added.
					long rootNode = 7696581394432L + (1L * pageIndex << 32);
					nodeId = rootNode
							+ info.getId();
				} else {
					// Plain groups use the int constant plus position plus 2. Index 3 gives
					// 54788101, the same node loadTabData records for an initial tab at that
					// position.
					nodeId = 54788096 + (index + 2);
				}

			}
			break;
		}
		return nodeId;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Each time the page becomes visible, MainActivity is asked to check for new messages.
		if(visibility == View.VISIBLE) {
			MainActivity.getInstance().checkNewMessage();
		}
	}

	@Override
	public long getItemIdAt(int index) {
		long nodeId = 0;
		switch (index) {
		case 0:
			if (cooperateDelegate != null) {
				nodeId = cooperateDelegate.getItemId();
				break;
			}
		default:
			if (cooperateDelegate == null) {
				CategoryProvider info = tabs.get(index);
				if (info instanceof CategoryProvider.DynamicTabInfo) {
					nodeId = ViewFactory.getInstance(getActivity())
							.getDynamicItemId((CategoryProvider.DynamicTabInfo) info);
				} else {
					// + binds tighter than <<, so the offset is (index + 1) shifted left by 8.
					// Index 0 adds 256 (54788352), and index 2 adds 768.
					nodeId = 54788096 + (index + 1 << 8);
				}
			}
			break;
		}
		return nodeId;
	}

	@Override
	public void scrollTabToTop(final int index) {
		switch (index) {
		case 0:
			if (cooperateDelegate != null) {
				cooperateDelegate.scrollToTop();
				break;
			}
		default:
			{
				CategoryProvider info = tabs.get(index);
				if (info instanceof CategoryProvider.DynamicTabInfo) {
					CategoryProvider.DynamicTabInfo tabInfo = (CategoryProvider.DynamicTabInfo) info;
					if (tabInfo.getModule() != null) {
						ViewFactory factory = ViewFactory.getInstance(getActivity());
						int moduleType = tabInfo.getModule().getModuleType();
						switch (moduleType) {
						case 65552:
						case 1507328:
							// Both page-holder module types scroll the holder's content view
							// rather than a list.
							PageHolder holder = ViewFactory.getInstance(activity).findPageHolder(this);
							if (holder != null) {
								holder.getContentView().scrollTo(0, 0);
							}
							break;
						case 1703936:
							if (recommendListView != null) {
								recommendListView.setSelection(0);
							}
							break;
						case 4718592:
							if (newServerListView != null) {
								newServerListView.setSelection(0);
							}
							break;
						case 55640064:
							if (subscribeListView!=null) {
								subscribeListView.setSelection(0);
							}
							break;
						default:
							break;
						}
					}
				} else {
					ListView listView = groupListViews.get(index);
					if (listView != null) {
						listView.setSelection(0);
					}
				}
			}
		}
	}

	@Override
	protected boolean hasManyTabs() {
		return cooperateDelegate == null && tabs != null && tabs.size() > 5 ? true
				: super.hasManyTabs();
	}

	public DiscoverPage(MarketBaseActivity owner, boolean authorized) {
		super(owner, authorized, false);
	}

	@Override
	protected void initTabBar() {
		super.initTabBar();
		tabBar = new SearchMessageActionBar(getActivity()) {
			@Override
			public View createContentView() {
				TextView title = new TextView(activity);
				title.setGravity(Gravity.CENTER_VERTICAL);
				title.setTextColor(activity
						.loadColor(R.color.txt_action_bar));
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						activity.getDimensionPixelSize(R.dimen.action_title_text_size));
				title.setSingleLine(true);
				title.setText(activity.getResString(R.string.tab_hot_discuss));
				title.setEllipsize(TextUtils.TruncateAt.END);
				title.setPadding(activity.dp(12f), 0, activity
						.getDimensionPixelSize(R.dimen.action_title_right_padding), 0);
				return title;
			}
		};
		int height = getActivity().getDimensionPixelSize(R.dimen.action_bar_height);
		if (getActivity().hasStatusBar()) {
			height += getActivity().getStatusBarHeight();
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		tabBar.setId(R.id.tab_bar);
		addView(tabBar, params);

	}

	@Override
	protected void relayoutHeader() {
		
		int activityHeadBarHigth = getActivity().getDimensionPixelSize(R.dimen.action_bar_height);
		if (getActivity().hasStatusBar()) {
			activityHeadBarHigth += getActivity().getStatusBarHeight();
		}
		removeView(getTabBar());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, this.activity.getDimensionPixelSize(R.dimen.tab_bar_height));
		params.topMargin = activityHeadBarHigth;
		Logger.error("actionBarHeight:"+activityHeadBarHigth);
		addView(getTabBar(), params);
		
		removeView(headerContent);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, getTabBar().getId());
		addView(headerContent, params);
	}

	@Override
	public int getPageCount() {
		return cooperateDelegate == null ? tabs.size() : titleResIds.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return cooperateDelegate == null ? tabs.get(position).getTitle()
				: activity.getResString(titleResIds[position]);
	}

	@Override
	protected boolean loadTabData() {
		boolean success = false;
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		if (isDiscoverEnabled()) {
			activity.addStateListener(this);
			initialPageIndex = getMainActivity().getIntent().getIntExtra("PAGE_CHANNEL_ID", 0);
			tabs = new ArrayList<CategoryProvider>();
			List<AppTaskInfo> titleList = new ArrayList<AppTaskInfo>();
			List<AppListItem> dataList = new ArrayList<AppListItem>();
			// Mutable holders that parse fills: countHolder with an update count and
			// refreshTimeHolder with a refresh time.
			AtomicInteger countHolder = new AtomicInteger(0);
			AtomicLong refreshTimeHolder = new AtomicLong(0L);
			List<AppGroup> sections = new ArrayList<AppGroup>();
			ApiRequest request = new ApiRequest(activity);
			request.setPath(Analytics.getPath());
			List<CategoryProvider> tabInfos = new ArrayList<CategoryProvider>();
			// Only this call passes a tab-info list, so parse also returns the tabs. loadGroupData
			// passes null there and requests a single group by tab id.
			if (BaseRequest.STATUS_OK == request.request(1, initialPageIndex, 1, 0, 20, 0)
					.parse(tabInfos, titleList, dataList, sections, countHolder,
							refreshTimeHolder).getStatusCode()) {
				// ViewFactory.mergeTabs combines the server tabs with the cooperate tabs stored in
				// AppSettings, writing the result into tabs.
				ViewFactory.mergeTabs(tabInfos, tabs, AppSettings.getInstance(
						getActivity()).getCooperateTabs(),
						"DATA_COORPERATE");
				CategoryProvider tabInfo = null;
				int pageIndex = 0;
				// Maps the requested channel id to a position. Example: id 37 with tab ids [10,
				// 37, 52] gives position 1; with no match pageIndex stays 0.
				for (int i = 0; i < tabs.size(); i++) {
					tabInfo = tabs.get(i);
					if (initialPageIndex == tabInfo.getId()) {
						pageIndex = i;
						break;
					}
				}
				if (pageIndex < tabs.size()) {
					initialPageIndex = pageIndex;
				} else {
					initialPageIndex = 0;
				}
				// With an empty tab list tabInfo remains null. Null is not a DynamicTabInfo, so
				// the prefetched data is still cached under position 0.
				tabInfo = initialPageIndex < tabs.size() ? tabs.get(initialPageIndex)
																	: tabInfo;
				// The prefetched group data is cached only for a plain initial tab; dynamic tabs
				// load through runTabAction on click. The saved timestamps are what a later
				// loadGroupData for this position sends as lastRequest.
				if (!(tabInfo instanceof CategoryProvider.DynamicTabInfo)) {
					saveGroupLastRefresh(refreshTimeHolder.get(), initialPageIndex);
					saveGroupLastRequest(System.currentTimeMillis(), initialPageIndex);
					Analytics.recordNode(54788096 + (initialPageIndex + 2));
					groupItems.put(initialPageIndex, titleList);
					// The item returned by takeFirstPending is stored apart for the holder that
					// bindGroupHeader creates; dataList is stored as the tab's remaining items.
					groupFirstItems.put(initialPageIndex, ItemViewFactory.takeFirstPending(dataList));
					groupNaviItems.put(initialPageIndex, dataList);
					groupSections.put(initialPageIndex, sections);
				}
				success = true;
			}
		} else {
			// Delegate mode: the page shows the delegate's single view and needs no tab list.
			cooperateDelegate = new CooperateDelegate(this);
			success = true;
		}
		return success;
	}

	@Override
	protected boolean hasTabs() {
		return cooperateDelegate != null || (tabs != null && tabs.size() > 0);
	}

	/**
	 * Returns true as written, so every caller takes its tab-list branch, including getPopDisplay
	 * and getTabIdAt.
	 */
	private boolean isDiscoverEnabled() {
		return true;
	}

	public boolean isPageLoaded() {
		return pageLoaded;
	}

	/**
	 * Returns 0 both for a match at position 0 and when no tab matches or tabs is null.
	 */
	public int findTabIndexById(int tabId) {
		if (tabs != null) {
			for (int i = 0; i < tabs.size(); i++) {
				if (tabId == tabs.get(i).getId()) {
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	protected void onTabsReady() {
		if (cooperateDelegate == null) {
			if (tabs.size() > 1) {
				setTabBarVisibility(View.VISIBLE);
			} else {
				setTabBarVisibility(View.GONE);
			}
			onPageChanged(initialPageIndex, false);
		} else {
			setTabBarVisibility(View.GONE);
		}
		pageLoaded = true;
	}

	@Override
	public boolean handleTabItemClick(int index, View subView) {
		boolean result = true;
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		switch (index) {
		case 0:
			if (cooperateDelegate != null) {
				result = cooperateDelegate.handleTabClick();
				break;
			}
		default:
			if (cooperateDelegate == null) {
				CategoryProvider info = tabs.get(index);
				if (info instanceof CategoryProvider.DynamicTabInfo) {
					CategoryProvider.DynamicTabInfo tabInfo = (CategoryProvider.DynamicTabInfo) info;
					if (tabInfo.getModule() == null) {
						return false;
					}
					ViewFactory factory = ViewFactory.getInstance(getActivity());
					int moduleType = tabInfo.getModule().getModuleType();
					switch (moduleType) {
					case 65552:
					case 1507328:
						result = factory.runTabAction(getActivity(), tabInfo.getModule()
								.getModuleType(), new Object[] { tabInfo.getModule() });
						break;
					case 1703936:
						binder = new ViewFactory.Binder(getActivity());
						hotDiscussAppItems.clear();
						result = factory.runTabAction(getActivity(), tabInfo.getModule()
								.getModuleType(), new Object[] { hotDiscussAppItems, binder });
						break;
					case 4718592:
						// Cleared rather than replaced, because createTabView later passes these
						// same list objects to createTabContent.
						newServerItems.clear();
						newServerExtras.clear();
						Object[] args = new Object[] { newServerItems, newServerExtras };
						result = factory.runTabAction(getActivity(), tabInfo.getModule()
								.getModuleType(), args);
						break;
					case 55640064:
						subscribeHolder=new ViewFactory.Holder(getActivity());
						// Unlike the other lists, discussItems gets a new instance here;
						// createTabView reads the field when it builds the view.
						discussItems=new ArrayList<SubscribeInfo>();
						args = new Object[] { discussItems, subscribeHolder };
						result = factory.runTabAction(getActivity(), tabInfo.getModule()
								.getModuleType(), args);
						break;
					default:
						result = factory.runTabAction(getActivity(), tabInfo.getModule()
								.getModuleType(), new Object[] {});
					}

				} else {
					// Skips the request only for the initial tab when it already has sections from
					// loadTabData; any other plain tab is fetched again without notifying.
					if (!(initialPageIndex == index && hasTabContent(index))) {
						result = loadGroupData(index, false);
					} else {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Requests one group by tab id, sending the stored last-request time. On success it replaces
	 * all four cached data entries for the position; on failure the caches stay as they were. With
	 * notify set (pull-to-refresh), it shows a count toast and stores new timestamps; the click
	 * path leaves the timestamps unchanged.
	 */
	private boolean loadGroupData(int tabIndex, boolean notify) {
		List<AppTaskInfo> titleList = new ArrayList<AppTaskInfo>();
		List<AppListItem> dataList = new ArrayList<AppListItem>();
		List<AppGroup> sections = new ArrayList<AppGroup>();
		AtomicInteger countHolder = new AtomicInteger(0);
		AtomicLong refreshTimeHolder = new AtomicLong(0L);
		AppSettings dataPref = AppSettings.getInstance(getActivity());
		long lastRequest = dataPref.getLongValue("DiscoverGroup"
				+ tabIndex);
		ApiRequest request = new ApiRequest(activity);
		request.setPath(Analytics.getPath());
		boolean success = false;
		if (BaseRequest.STATUS_OK == request.request(0, tabs.get(tabIndex).getId(), 1, 0, 20, lastRequest)
				.parse(null, titleList, dataList, sections,
				countHolder, refreshTimeHolder).getStatusCode()) {
			groupItems.put(tabIndex, titleList);
			groupFirstItems
					.put(tabIndex, ItemViewFactory.takeFirstPending(dataList));
			groupNaviItems.put(tabIndex, dataList);
			groupSections.put(tabIndex, sections);
			if (notify) {
				// The toast appears only for a positive count. Example: 3 is formatted into
				// toast_navi_update_count.
				if (countHolder.get() > 0) {
					getActivity()
							.showToast(
									getActivity().getAppResources().getString(
											R.string.toast_navi_update_count,
											countHolder.get()),
									Toast.LENGTH_SHORT);
				}
				saveGroupLastRefresh(refreshTimeHolder.get(), tabIndex);
				saveGroupLastRequest(System.currentTimeMillis(), tabIndex);
			}
			success = true;
		}
		return success;
	}

	/**
	 * Both timestamps are written under "DiscoverGroup" plus the tab position, the key
	 * loadGroupData reads.
	 */
	private void saveGroupLastRefresh(long refreshTime, int index) {
		AppSettings dataPref = AppSettings.getInstance(getActivity());
		dataPref.putRefreshTime(refreshTime, "DiscoverGroup"
				+ index);
	}

	private void saveGroupLastRequest(long lastRequest, int index) {
		AppSettings dataPref = AppSettings.getInstance(getActivity());
		dataPref.putRequestTime(lastRequest, "DiscoverGroup"
				+ index);
	}

	@Override
	public boolean hasTabContent(int index) {
		boolean result = true;
		switch (index) {
		case 0:
			if (cooperateDelegate != null) {
				cooperateDelegate.refreshContent();
				result = true;
				break;
			}
		default:
			if (cooperateDelegate == null) {
				CategoryProvider info = tabs.get(index);
				if (info instanceof CategoryProvider.DynamicTabInfo) {
					CategoryProvider.DynamicTabInfo tabInfo = (CategoryProvider.DynamicTabInfo) info;
					if (tabInfo.getModule() == null) {
						return false;
					}
					ViewFactory factory = ViewFactory.getInstance(getActivity());
					int moduleType = tabInfo.getModule().getModuleType();
					switch (moduleType) {
					case 1703936:
						result = hotDiscussAppItems != null && hotDiscussAppItems.size() > 0;
						break;
					case 4718592:
						result = newServerItems != null && newServerItems.size() > 0;
						break;
					case 55640064:
						result = discussItems != null && discussItems.size() > 0;
						break;
					default:
						result = super.hasTabContent(index);
					}

				} else {
					List<AppGroup> sectionList = groupSections.get(index);
					result = sectionList != null && sectionList.size() > 0;
				}
			}
		}
		return result;
	}

	@Override
	public void onTabSwitching(int index) {
		getActivity().resetTabState();
		super.onTabSwitching(index);
	}

	@Override
	public void onPageSelected(int position, boolean scrolling) {
		if (!scrolling) {
			this.selectedIndex = position;
		}
		setLaunchedParams(tabs != null && tabs.size() > position ? tabs.get(position).getId()
																: initialPageIndex);
		super.onPageSelected(position, scrolling);
		if (getVisibility() == View.VISIBLE && !scrolling) {
			CategoryProvider.DynamicTabInfo tab = getCurrentSelectedDynamicTab();
			if (tab != null) {
				AppCache.getInstance().setCurrentDynamicTab(tab);
			}
		}
	}

	@Override
	public void onPageChanged(int currentPage, boolean fromUser) {
		if (shouldNotifySelection()) {
			onPageSelected(currentPage, false);
		}
		super.onPageChanged(currentPage, fromUser);
	}

	@Override
	public boolean isTabFixed(int index) {
		if (tabs != null) {
			CategoryProvider category = tabs.get(index);
			if (category instanceof CategoryProvider.DynamicTabInfo) {
				CategoryProvider.DynamicTabInfo tabInfo = (CategoryProvider.DynamicTabInfo) category;
				if (tabInfo.getModule() != null) {
					int moduleType = tabInfo.getModule().getModuleType();
					if (moduleType == 65552
							|| moduleType == 1507328) {
						return true;
					}
				}
			}
		}
		return super.isTabFixed(index);
	}

	@Override
	public View createTabView(final int position) {
		View pageView = null;
		if (getActivity() == null) {
			return null;
		}
		switch (position) {
		case 0:
			if (cooperateDelegate != null) {
				pageView = cooperateDelegate.createView(null);
				break;
			}
		default:
			if (cooperateDelegate == null) {
				CategoryProvider info = tabs.get(position);
				BannerLayout bannerLayout = new BannerLayout(getActivity()) {

					@Override
					protected int getTagId() {
						return tabs == null ? super.getTagId() : tabs.get(position).getId();
					}

				};
				if (info instanceof CategoryProvider.DynamicTabInfo) {
					CategoryProvider.DynamicTabInfo tabInfo = (CategoryProvider.DynamicTabInfo) info;
					// Exposure is recorded before the module check, so it is logged even when the
					// tab then returns null.
					recordTabExposure("BK_COORPERATE_DYNAMIC_TAB",
							info.getId());
					if (tabInfo.getModule() == null) {
						return null;
					}
					ViewFactory factory = ViewFactory.getInstance(getActivity());
					int moduleType = tabInfo.getModule().getModuleType();
					switch (moduleType) {
					case 65552:
					case 1507328:
						pageView = factory.createTabContent(getActivity(), this, tabInfo
								.getModule().getModuleType(), new Object[] { tabInfo, null,
								bannerLayout });
						getViewPager().addPageView(pageView);
						break;
					case 1703936:
						pageView = factory.createTabContent(getActivity(), this, tabInfo
								.getModule().getModuleType(), new Object[] { headerData,
								hotDiscussAppItems });
						if (binder != null) {
							binder.bind(headerData);
						}
						recommendListView = (MarketListView) pageView;
						recommendListView.setBottomOverlay(getNaviBar());
						// The cast assumes this module's view is a ListView whose adapter is a
						// ScrollAwareListAdapter, so the banner layout gets the list's scroll
						// events.
						ScrollAwareListAdapter listAdapter = (ScrollAwareListAdapter) ((ListView) pageView)
								.getAdapter();
						listAdapter.setScrollListener(bannerLayout);
						break;
					case 4718592:
						pageView = factory.createTabContent(getActivity(), this, tabInfo
								.getModule().getModuleType(), new Object[] {
								newServerItems, newServerExtras, serverHeader });
						

						newServerListView = (MarketListView) pageView;
						newServerListView.setBottomOverlay(getNaviBar());
						ListAdapter serverListAdapter = newServerListView.getAdapter();
						// A list with header views wraps its adapter in HeaderViewListAdapter, so
						// the scroll-aware adapter is unwrapped first.
						if (serverListAdapter instanceof HeaderViewListAdapter) {
							((ScrollAwareListAdapter) ((HeaderViewListAdapter) serverListAdapter)
									.getWrappedAdapter()).setScrollListener(bannerLayout);
						} else {
							((ScrollAwareListAdapter) serverListAdapter)
									.setScrollListener(bannerLayout);
						}
						break;
					case 55640064:
						pageView = factory.createTabContent(getActivity(), this, tabInfo
								.getModule().getModuleType(), new Object[] {
								subscribeListener, discussItems });
						if (subscribeHolder != null) {
							subscribeHolder.bind(subscribeListener);
						}
						subscribeListView = (MarketListView) pageView;
						subscribeListView.setBottomOverlay(getNaviBar());
						ListAdapter subscribeListAdapter = ((ListView) pageView)
								.getAdapter();
						ScrollAwareListAdapter adapter = (ScrollAwareListAdapter) subscribeListAdapter;
						adapter.setScrollListener(bannerLayout);
						break;
					default:
						return factory.createTabContent(getActivity(), this, tabInfo
								.getModule().getModuleType(), new Object[] {});
					}

				} else {
					MarketListView listView = new MarketListView(activity);
					PullRefreshLayout layout = new PullRefreshLayout(getActivity(),
							listView);
					layout.setLabels(R.string.update_refresh_state_tip_pull,
							R.string.update_refresh_state_tip_release,
							R.string.update_refresh_state_tip_refreshing);
					layout.setOnRefreshListener(this);
					layout.setOnPullEventListener(this);

					// The tab position is stored as the layout id; onRefresh reads it back with
					// view.getId() to know which group to reload.
					layout.setId(position);
					// Built from the cached sections and remaining items. The group type 1 makes
					// getItemView use each section's priority.
					DiscoverGroupAdapter adapter = new DiscoverGroupAdapter(activity,
							groupSections.get(position), groupNaviItems.get(position),
							listView, this, tabs.get(position), 1);

					// Header views are added before setAdapter, which older Android versions
					// require.
					bindGroupHeader(position, listView, adapter);
					adapter.registerListeners();
					adapter.setLoadMoreEnabled(true);
					// Registers the adapter with the holder that bindGroupHeader stored for this
					// position.
					ItemViewFactory.registerView(adapter,
							groupPagerHolders.get(position));
					adapter.setScrollListener(bannerLayout);
					listView.setBottomOverlay(null);
					listView.setAdapter(adapter);
					groupAdapterMap.put(position, adapter);
					groupListViews.put(position, listView);
					pageView = layout;
				}
				bannerLayout.setContent(pageView);
				loadingViews[position] = new GifImageView(getActivity());
				addBannerView(loadingViews[position]);
				bannerLayout.addOverlay(loadingViews[position],
						2097152);

				pageView = bannerLayout;
			}
		}
		return pageView;
	}
	
	@Override
	public CategoryProvider.DynamicTabInfo getCurrentSelectedDynamicTab() {
		int index = getSelection();
		CategoryProvider category = null;
		if (tabs != null && index < tabs.size() && index >= 0) {
			category = tabs.get(index);
		}
		return (category instanceof CategoryProvider.DynamicTabInfo) ? (CategoryProvider.DynamicTabInfo) category : null;
	}

	/**
	 * Attaches or refreshes two header rows for one group. The first is a banner built from
	 * groupItems when entries exist; the second is a holder built from the group's first item.
	 * Both sit in wrapper layouts that are added once and emptied when there is nothing to show,
	 * so calling this again, as onRefresh does, does not stack extra headers.
	 */
	private void bindGroupHeader(final int groupIndex, final ListView listView,
			ScrollAwareListAdapter scrollAdapter) {

		AdBannerView adapter = new AdBannerView(activity, this);
		View header = null;
		if (groupItems != null && groupItems.get(groupIndex).size() > 0) {
			header = adapter.buildLayout(groupItems.get(groupIndex),
					6);
			groupAdapters.put(groupIndex, adapter);
			addBannerView(header);
			if (!isPagerTouchEnabled()) {
				// Installed once, only while pager touch is not enabled. It routes touches to the
				// banner of the currently selected tab, and returns false when that tab has no
				// banner.
				setPagerTouchDispatcher(new MarketViewPager.TouchDispatcher() {
					@Override
					public boolean dispatchTouch(MotionEvent event) {
						AdBannerView adBanner = groupAdapters.get(getSelection());
						return adBanner != null && adBanner.getTouchHelper().onTouch(event);
					}
				});
			}
		}
		RelativeLayout headerLayout = groupHeaderLayouts.get(groupIndex);
		if (header != null) {
			if (headerLayout != null) {
				headerLayout.removeAllViews();
				headerLayout.addView(header);
			} else {
				headerLayout = new RelativeLayout(activity);
				headerLayout.addView(header);
				groupHeaderLayouts.put(groupIndex, headerLayout);
				listView.addHeaderView(headerLayout);
			}
		} else {
			if (headerLayout != null) {
				headerLayout.removeAllViews();
			}
		}

		// The holder takes item ids from getRecommendNodeId. When it hands back a new pending
		// item, groupFirstItems is updated for this group.
		BaseBannerView holder = ItemViewFactory.createHolder(activity, listView,
				groupFirstItems.get(groupIndex), true, false, scrollAdapter,
				new ItemViewFactory.IdProvider() {
					@Override
					public long getItemId(int index) {
						return getRecommendNodeId(index);
					}
				}, new ItemViewFactory.ItemAction() {
					@Override
					public void apply(AppListItem pending) {
						groupFirstItems.put(groupIndex, pending);
					}
				}, this);
		RelativeLayout footerLayout = groupFooterLayouts.get(groupIndex);
		if (holder != null) {
			groupPagerHolders.put(groupIndex, holder);
			if (holder instanceof BindableView) {
				View footer = ((BindableView) holder).getRootView();
				if (footerLayout != null) {
					footerLayout.removeAllViews();
					footerLayout.addView(footer);
				} else {
					footerLayout = new RelativeLayout(activity);
					footerLayout.addView(footer);
					groupFooterLayouts.put(groupIndex, footerLayout);
					// Also added with addHeaderView, so the holder appears after the banner and
					// before the list rows.
					listView.addHeaderView(footerLayout);
				}
			}
		} else {
			if (footerLayout != null) {
				footerLayout.removeAllViews();
			}
		}

	}

	@Override
	public void onRefreshData() {

		if (cooperateDelegate == null) {
			for (int i = 0; i < groupAdapterMap.size(); i++) {
				groupAdapterMap.valueAt(i).notifyDataSetChanged();
			}
		} else {
			cooperateDelegate.refresh();
		}
		ViewFactory.getInstance(activity).register(this);
	}

	@Override
	public void onDestroyPage() {
		if (cooperateDelegate == null) {
			activity.removeStateListener(this);
			for (int i = 0; i < groupAdapterMap.size(); i++) {
				groupAdapterMap.valueAt(i).unregisterListeners();
			}
		} else {
			cooperateDelegate.destroy();
			cooperateDelegate.release();
			cooperateDelegate = null;
		}
		AccountManager.getInstance(activity).removeListener(tabBar);
		super.onDestroyPage();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Positions 0 to 4 map to base id plus index plus 4; any other position, or a missing base
	 * config, gives 0. Example: base 1000 and index 2 give 1006.
	 */
	public long getRecommendNodeId(int index) {
		long nodeId = 0L;
		ItemIdBase baseConfig = Analytics.getBaseConfig();
		if (baseConfig != null) {
			switch (index) {
			case 0:
				nodeId = baseConfig.getBaseId() + 4;
				break;
			case 1:
				nodeId = baseConfig.getBaseId() + 5;
				break;
			case 2:
				nodeId = baseConfig.getBaseId() + 6;
				break;
			case 3:
				nodeId = baseConfig.getBaseId() + 7;
				break;
			case 4:
				nodeId = baseConfig.getBaseId() + 8;
				break;
			default:
				break;
			}
		}
		return nodeId;
	}

	@Override
	public void onRefreshStateChanged(PullRefreshLayout refreshView, int state) {

	}

	@Override
	public void onRefresh(final PullRefreshLayout view) {
		if (MarketApplication.isNetworkDisabled()) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					getActivity().showToast(
							getActivity().getResString(R.string.update_net_error_txt),
							Toast.LENGTH_SHORT);
					view.onRefreshComplete();
				}
			}, 1000L);
			return;
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				final boolean success = loadGroupData(view.getId(), true);
				long elapsed = System.currentTimeMillis() - start;
				// Keeps the spinner visible for a minimum time. Example: 500 ms elapsed sleeps
				// 1700 ms, about 2200 ms in all; elapsed times of 1800 ms or more add no delay.
				if (elapsed < 1800L) {
					try {
						Thread.sleep(2200L - elapsed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (getActivity() != null && !getActivity().isFinishing()) {
					post(new Runnable() {
						@Override
						public void run() {
							view.onRefreshComplete();
						}
					});

					final int index = view.getId();
					// The header is rebound and the adapter updated only after a successful load
					// that returned at least one section. The work is posted because it changes
					// views.
					if (success && groupSections.get(index).size() > 0) {
						post(new Runnable() {
							@Override
							public void run() {
								bindGroupHeader(index, groupListViews.get(index),
										groupAdapterMap.get(index));
								groupAdapterMap.get(index).updateItems(
										groupSections.get(index));
							}
						});
					}
				}

			}
		});
	}

	@Override
	public boolean onResultReturned(int requestCode, int resultCode, Intent data) {
		if (requestCode != 19079474) {
			return false;
		}
		if (data != null) {
			String packageName = data.getStringExtra("EXTRA_ID");
			if (groupAdapterMap != null && !StringUtils.isEmpty(packageName)) {
				DiscoverGroupAdapter sectionAdapter = groupAdapterMap.get(selectedIndex);
				if (sectionAdapter != null) {
					outterLoop: for (AppGroup group : sectionAdapter
							.getSectionList()) {
						for (AppGroupItem item : group.getItems()) {
							try {
								if (item.getType() == 1) {
									AppItemData appItemData = item.getAppData();
									if (packageName.equals(appItemData.getPackageName())) {
										appItemData.setCount(""
												+ (Long.parseLong(appItemData.getCount()) + 1));
										break outterLoop;
									}
								}
							} catch (Exception e) {

							}
						}
					}
					getActivity().refreshGroup(sectionAdapter);
				}
			}
		}
		return false;
	}


	/**
	 * Sectioned adapter over AppGroup sections. headerItem supplies the id for paging requests,
	 * and groupType is sent with each request and chooses the value passed to item views.
	 */
	public static class DiscoverGroupAdapter extends SectionedListAdapter<AppGroupItem, AppGroup, Void> {

		private CategoryProvider headerItem;
		private int groupType;

		public DiscoverGroupAdapter(MarketBaseActivity activity,
				List<AppGroup> sections, List<AppListItem> dataPending,
				ListView listView, TabPage owner, CategoryProvider headerItem, int groupType) {
			super(activity, sections, listView, owner);
			// A null header item is replaced by a default CategoryProvider, so loadPageItems can
			// call getId().
			if (headerItem == null) {
				this.headerItem = new CategoryProvider();
			} else {
				this.headerItem = headerItem;
			}
			this.groupType = groupType;
			if(dataPending!=null){
				addItems(dataPending);
			}
		}

		@Override
		protected List<AppGroup> getSectionList() {
			return super.getSectionList();
		}

		@Override
		public long getChildItemId(int sectionIndex, int itemPosition) {
			long nodeId = 0L;
			ItemIdBase baseConfig = Analytics.getBaseConfig();
			if (baseConfig != null) {
				switch (itemPosition) {
				case 0:
					nodeId = baseConfig.getBaseId() + 4;
					break;
				case 1:
					nodeId = baseConfig.getBaseId() + 5;
					break;
				case 2:
					nodeId = baseConfig.getBaseId() + 6;
					break;
				case 3:
					nodeId = baseConfig.getBaseId() + 7;
					break;
				case 4:
					nodeId = baseConfig.getBaseId() + 8;
					break;
				default:
					break;
				}
			}
			return nodeId;
		}

		@Override
		public SectionHeaderProvider<AppGroup> createEmptyView() {
			GroupHeaderView headerView = new GroupHeaderView(getActivity2(),
					new AppGroup(), this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 0);
			headerView.getRootView().setLayoutParams(params);
			headerView.getRootView().setVisibility(View.GONE);
			return headerView;
		}

		@Override
		protected boolean hasHeader() {
			return true;
		}

		@Override
		protected void assignItemIndices(List<AppListItem> sectionItems) {
			if (sectionItems != null) {
				int headerHintCnt = sections == null ? 0 : sections.size();
				for (AppListItem item : sectionItems) {
					if (item.getItemIndex() >= headerHintCnt || item.isPinned()) {
						item.setItemIndex(headerHintCnt - 1);
						item.setPinned(true);
					}
				}
			}
		}

		@Override
		protected int getItemViewType3(int groupType, int groupPosition,
				int childPosition) {
			int viewType = super.getItemViewType3(groupType, groupPosition,
					childPosition);
			if (viewType == 3) {
				Object item = getItemAt(groupType, groupPosition, childPosition);
				if (item instanceof AppGroupItem) {
					AppGroupItem gItem = (AppGroupItem) item;
					if (gItem.getType() == 1) {
						AppItemData appData = gItem.getAppData();
						if (appData != null) {
							if (appData.getStyle() == 1) {
								viewType = 37;
							} else if (appData.getStyle() == 3) {
								viewType = 38;
							} else if (appData.getStyle() == 2) {
								viewType = 41;
							}
						}
					} else if (gItem.getType() == 2) {
						AppCardData cardData = gItem.getCardData();
						if (cardData != null) {
							if (cardData.getStyle() == 1) {
								viewType = 39;
							} else if (cardData.getStyle() == 2) {
								viewType = 40;
							}
						}
					}
				}
			}
			return viewType;
		}

		@Override
		protected BindableView getItemView(int type, int groupPos, int childPos,
				BindableView view) {
			BindableView bindView = null;
			Object item = getItemAt(type, groupPos, childPos);
			if (!(item instanceof AppGroupItem)) {
				return null;
			}
			AppGroupItem gItem = (AppGroupItem) item;
			int viewType = getItemViewType3(type, groupPos, childPos);
			// For group type 1 the value passed to views is the section's priority; otherwise it
			// is the group type itself.
			int to = groupType;
			if (groupType == 1) {
				AppGroup section = getSectionList().get(groupPos);
				to = section.getPriority();
			}
			switch (viewType) {
			case 39:
				CardViewA cardViewA = null;
				AppCardData cardData = gItem.getCardData();
				if (view instanceof CardViewA) {
					cardViewA = (CardViewA) view;
					cardViewA.setData(cardData, to);
				} else {
					cardViewA = new CardViewA(getActivity2(), cardData, this, to);
				}
				cardViewA.setPosition(type);
				cardViewA.refreshView();
				bindView = cardViewA;
				break;
			case 40:
				CardViewB cardViewB = null;
				AppCardData cardData2 = gItem.getCardData();
				if (view instanceof CardViewB) {
					cardViewB = (CardViewB) view;
					cardViewB.setData(cardData2, to);
				} else {
					cardViewB = new CardViewB(getActivity2(), cardData2, this, to);
				}
				cardViewB.setPosition(type);
				cardViewB.refreshView();
				bindView = cardViewB;
				break;
			case 37:
				AppItemViewA appItemViewA = null;
				AppItemData appData = gItem.getAppData();
				if (view instanceof AppItemViewA) {
					appItemViewA = (AppItemViewA) view;
					appItemViewA.setData(appData, to);
				} else {
					appItemViewA = new AppItemViewA(getActivity2(), appData, this, to);
				}
				appItemViewA.setPosition(type);
				appItemViewA.render();
				bindView = appItemViewA;
				break;
			case 38:
				AppItemViewB appItemViewB = null;
				AppItemData appData2 = gItem.getAppData();
				if (view instanceof AppItemViewB) {
					appItemViewB = (AppItemViewB) view;
					appItemViewB.setData(appData2, to);
				} else {
					appItemViewB = new AppItemViewB(getActivity2(), appData2, this, to);
				}
				appItemViewB.setPosition(type);
				appItemViewB.refreshView();
				bindView = appItemViewB;
				break;
			case 41:
				AppItemViewC appItemViewC = null;
				AppItemData appData3 = gItem.getAppData();
				if (view instanceof AppItemViewC) {
					appItemViewC = (AppItemViewC) view;
					appItemViewC.setData(appData3, to);
				} else {
					appItemViewC = new AppItemViewC(getActivity2(), appData3, this, to);
				}
				appItemViewC.setPosition(type);
				appItemViewC.render();
				bindView = appItemViewC;
				break;
			default:
				break;
			}
			return bindView;
		}

		@Override
		protected int loadPageItems(List<AppGroup> resultSections,
				List<AppListItem> resultItems, int pageIndex, int pageSize) {
			ApiRequest request = new ApiRequest(getActivity2());
			request.setPath(Analytics.getPath());
			int statusCode = request.request(0, headerItem.getId(), groupType,
					pageIndex, pageSize, 0)
					.parse(null, null, resultItems, resultSections)
																	.getStatusCode();
			return statusCode;
		}

		@Override
		protected int getItemCountHint(List<AppGroup> sections, int groupType,
				int groupPosition) {
			// Gives no item count hint, and getSectionTitle below gives no section titles.
			return 0;
		}

		@Override
		protected CharSequence getSectionTitle(int sectionIndex) {
			return null;
		}

		@Override
		protected int getPreloadCount() {
			// Starts loading the next page five items earlier than the base adapter would.
			return super.getPreloadCount() + 5;
		}

		@Override
		public Object getChildItem(int groupType, int groupPosition,
				int itemPosition) {
			Object item = null;
			if (getSectionList() != null) {
				item = getSectionList().get(groupPosition).getItem(itemPosition);
			}
			return item;
		}

		@Override
		protected BindableView getGroupItemView(int groupType,
				int groupPosition, BindableView view) {
			GroupHeaderView headerView = null;
			if (view instanceof GroupHeaderView) {
				headerView = (GroupHeaderView) view;
				headerView.setGroup(getSectionList().get(groupPosition));
			} else {
				headerView = new GroupHeaderView(getActivity2(),
						getSectionList().get(groupPosition), this);
			}
			headerView.setPosition(groupType);
			headerView.render();
			return headerView;
		}

		@Override
		protected void notifyItemIdChanged(long itemId, Integer position) {
			try {
				List<BindableView> views = getVisibleItems();
				for (int i = 0; i < views.size(); i++) {
					if (updateItemById(itemId, views.get(i))) {

					}
				}
			} catch (IndexOutOfBoundsException e) {
				// ignore
			}
		}

		@Override
		protected void notifyItemTagChanged(String action, Integer position) {
			if (action == null) {
				return;
			}
			try {
				List<BindableView> views = getVisibleItems();
				for (int i = 0; i < views.size(); i++) {
					if (updateItemByKey(action, views.get(i))) {

					}
				}
			} catch (IndexOutOfBoundsException e) {
				// ignore
			}
		}

		@Override
		public void onItemHolderBound(BaseItem<?> bindView) {

		}
	}

	@Override
	public void onPopDisplayReset() {
		super.onPopDisplayReset();
		DynamicTabPage.requestPopBanner(activity, getPopDisplay(), getTabIdAt(lastSelectedIndex == -1 ? 0 : lastSelectedIndex));
		DynamicTabPage.saveBannerRecord(activity, getPopDisplay(), getTabIdAt(lastSelectedIndex == -1 ? 0 : lastSelectedIndex));
	}

	@Override
	public void onTabSelectedChanged(int index) {
		super.onTabSelectedChanged(index);
		if (isDiscoverEnabled() && lastSelectedIndex != index) {
			lastSelectedIndex = index;
			DynamicTabPage.requestPopBanner(activity, getPopDisplay(), getTabIdAt(index));
			DynamicTabPage.saveBannerRecord(activity, getPopDisplay(), getTabIdAt(index));
		}
	}

	public int getPopDisplay() {
		// Since isDiscoverEnabled returns true, this returns 2097152, the same flag createTabView
		// passes when adding loading overlays.
		return isDiscoverEnabled() ? 2097152 : 65536;
	}

	public int getTabIdAt(int index) {
		// Returns the tab id at the position, or -1 when tabs is null, empty or shorter than the
		// index.
		return isDiscoverEnabled() ? (tabs != null && tabs.size() > 0
				&& tabs.size() > index) ? tabs.get(index).getId() : -1 : -1;
	}
	
}
