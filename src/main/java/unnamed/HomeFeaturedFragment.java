/*
 * Builds and drives the home screen's two-tab page: a featured tab whose content is a list, a
 * two-column grid or a pull-to-refresh featured list, chosen once from the saved view mode, and a
 * dynamic tab backed by a login-aware view. The first bind of a page runs a synchronous load that
 * fills shared lists (apps, items, ads, banners, counters) in place. Cache callbacks later replace
 * those same lists on the UI thread and re-push them into whichever adapter exists. The first
 * content request builds the views and adapters lazily; adapters and holders read the shared
 * lists, and the first type 10 or 11 item is pulled out into a separate ad item for the header.
 * releaseAdapters undoes the listeners, banners and account registration set up along the way.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.zhiyoo.VoteRefreshActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 主界面精选Fragment
 */
@SuppressLint("NewApi")
public class HomeFeaturedFragment extends DynamicTabPage implements PullRefreshLayout.OnRefreshListener,
		VoteRefreshActivity.VoteAdapterProvider, AccountManager.AccountListener {

	/**
	 * Action bar whose content view is this fragment's own tab bar, detached from its previous
	 * parent and given the tab selector drawable.
	 */
	private SearchMessageActionBar tabBar;

	/**
	 * Only the grid mode creates this view; it is dropped in releaseAdapters.
	 */
	private StickyGridView gridView;
	/**
	 * Created in both list mode and featured mode, so a non-null value alone does not tell which
	 * mode is active.
	 */
	private StickyScrollChild listView;
	/**
	 * At most one of the three adapters below is created, matching viewMode; the others stay null
	 * and every caller null-checks them.
	 */
	private HomeFeaturedAdapter featuredAdapter;
	private FeatureAppListAdapter gridAdapter;
	private FeaturedListAdapter listAdapter;
	/**
	 * Header/ad holder for list and grid modes; featured mode uses featuredAdsHolder instead.
	 */
	private AdsHolder adsHolder;
	private FeaturedAdsHolder featuredAdsHolder;
	private PullRefreshLayout pullToRefresh;
	private FrameLayout pullWrapperLayout;
	private TextView updateTipView;
	private AnimationBuilder tipAnimator;
	private View headerView;

	// 每次从自定义缓存获取的数据源
	private List<AppInfo> appList = new ArrayList<AppInfo>(40);
	/**
	 * Shared by reference with the adapters, so loads and cache callbacks clear and refill it
	 * rather than replacing it.
	 */
	private List<AppListItem> itemList = new ArrayList<AppListItem>();
	/**
	 * First item of type 10 or 11 taken out of the latest item list; pushed into the ad holder on
	 * each adapter refresh and null when no such item was found.
	 */
	private FolderItem adItem = null;
	private List<AppTaskInfo> adList = new ArrayList<AppTaskInfo>(3);
	/**
	 * Handed to AppListRequest and read by the list adapter to decide whether to show its loading
	 * state.
	 */
	private AtomicBoolean firstLoadPending = new AtomicBoolean(true);
	/**
	 * Its length fixes the page count and the valid range in refreshPageForTab; position 0 is the
	 * featured page, 1 the dynamic page.
	 */
	private static final int[] TAB_TITLES = { R.string.tab_featured,
			R.string.tab_dynamic, };

	/**
	 * Created by createPageView for page 1; bindPageView(1) dereferences it, so the page must be
	 * created before it is bound.
	 */
	private DynamicLoginView dynamicView;

	private MainActivity mainActivity;
	/**
	 * Tab item of page 1, kept so onNotify can toggle its new-message bubble.
	 */
	private TagMenuItem tagBubble;
	// 主界面广告
	BannerLayout floatBanner;
	// view模式
	private int viewMode = 0;
	/**
	 * Filled by the featured request and by FeaturedCacheListener; the featured adapter is given
	 * this same list.
	 */
	private List<BannerEntry> bannerList = new ArrayList<BannerEntry>();
	/**
	 * Passed to both the request and the featured adapter; the cache callback copies new values in
	 * and forwards this one to setStartOffset.
	 */
	private AtomicInteger totalCount = new AtomicInteger(0);
	/**
	 * Forwarded to the featured adapter's setTotalCount whenever the cache callback supplies a new
	 * value.
	 */
	private AtomicInteger bannerCount = new AtomicInteger(0);

	/**
	 * Update-tip format text from the last successful refresh; set to null on a successful refresh
	 * with no sections.
	 */
	private String tipText;
	/**
	 * Featured-mode sections; the ad item is extracted from this list, not from itemList, in that
	 * mode.
	 */
	private List<AppListItem> sectionItems = new ArrayList<AppListItem>();
	private List<AppListItem> semBannerList = new ArrayList<AppListItem>();
	/**
	 * Only the first entry is used, as the floating banner's pop info.
	 */
	private List<BannerInfo> semPopBannerList = new ArrayList<BannerInfo>();
	/**
	 * Ad total reported by the featured request; read when the featured ad holder is built and
	 * when its ads are updated.
	 */
	private AtomicInteger adsTotal = new AtomicInteger(0);
	/**
	 * Becomes true only after a load returns STATUS_OK, so bindPageView keeps retrying loadData
	 * until one succeeds.
	 */
	private boolean dataLoaded = false;
	/**
	 * Guards initPageView so the views are built at most once, on the first getPageContentView
	 * call.
	 */
	private boolean viewCreated = false;

	/**
	 * viewMode is read once here and never changes afterwards, so switching layout needs a new
	 * instance.
	 */
	public HomeFeaturedFragment(MainActivity context, boolean isInit) {
		super(context, isInit);
		mainActivity = context;
		viewMode = AppSettings.getInstance(context).getViewMode();
		// Balanced by removeListener in releaseAdapters.
		AccountManager.getInstance(context).addListener(this);
	}

	@Override
	protected boolean isSwipeEnabled() {
		return true;
	}

	@Override
	public int getPageCount() {
		return TAB_TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions outside 0 and 1 throw ArrayIndexOutOfBoundsException.
		return getActivity().getResString(TAB_TITLES[position]);
	}

	/**
	 * Returns the grid when it exists, else the list view, else null.
	 */
	private AbsListView getFeaturedView() {
		AbsListView view = null;

		if (gridView != null) {
			view = gridView;
		} else if (listView != null) {
			view = listView;
		}

		return view;
	}

	@Override
	protected void setupViews() {
		// The tab bar reuses the page's own tab strip as its content instead of inflating new
		// content.
		tabBar = new SearchMessageActionBar(getActivity()) {
			@Override
			public View createContentView() {
				View bar = HomeFeaturedFragment.this.getTabBar();
				// A view can have only one parent, so the bar is detached before being returned,
				// otherwise Android throws when it is added again.
				final ViewGroup group = (ViewGroup) bar.getParent();
				if (group != null) {
					group.removeView(bar);
				}
				bar.setBackgroundColor(0);
				final Drawable selector = HomeFeaturedFragment.this.getActivity().getDrawableRes(R.drawable.tab_selector01);
				HomeFeaturedFragment.this.setTabBarSelector(selector);
				return bar;
			}

		};
		// The bar height grows by the status bar height under a translucent status bar, and the
		// same value is used as the banner's top margin so content starts below the bar.
		int actionBarHeight = getActivity().getDimensionPixelSize(R.dimen.action_bar_height);
		if (getActivity().isTranslucentStatusBar()) {
			actionBarHeight += getActivity().getStatusBarHeight();
		}
		LinearLayout.LayoutParams actionBarLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight);
		tabBar.setId(R.id.tab_bar);

		addView(tabBar, actionBarLayoutParams);

		// The pager is detached for the same single-parent reason before the floating banner
		// adopts it.
		ViewGroup pageParent = (ViewGroup) this.getPager().getParent();
		if (pageParent != null) {
			pageParent.removeView(this.getPager());
		}
		
		floatBanner = new BannerLayout(getActivity());
		floatBanner.setContent(this.getPager());

		// The gif view is overlaid on the banner; onInterceptTouchEvent later checks hits against
		// this same view.
		gifViews[0]=new GifImageView(getActivity());
		applyTabStyle(gifViews[0]);
		floatBanner.addOverlay(gifViews[0],4);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = actionBarHeight;
		// Added after the tab bar, filling the rest of the space with the tab bar height as top
		// margin.
		addView(floatBanner, params);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Each time the page becomes visible the activity is asked to check for new messages.
		if (visibility == View.VISIBLE) {
			//当显示在前方的时候
			MainActivity.getInstance().checkNewMessage();
		}
	}

	/**
	 * Runs a blocking load into the shared lists for the current mode and returns false only when
	 * the failure is a network error; success and other failures return true. For example, a
	 * timeout code that isNetworkError accepts returns false, while a server error code returns
	 * true with dataLoaded still false.
	 */
	private boolean loadData() {
		boolean isNetWorking = true;
		// 1: 列表模式, 2: 网格模式, 其他: 精选模式
		if (viewMode == 1 || viewMode == 2) {
			// The lists are cleared first because the request fills them in place.
			adList.clear();
			appList.clear();
			itemList.clear();
			BaseRequest.LoaderCallback cachedListener = new GridCacheListener();
			AppListRequest request = new AppListRequest(getActivity(),
					viewMode, firstLoadPending);
			request.setCallback(cachedListener);
			// Two-slot output filled by the request; kept via setRpParams only on success and read
			// back by createRpHeaderView.
			final Object[] outRpParams = new Object[2];
			int retCode = request.load(adList, appList, itemList, getPath(), outRpParams);
			// Download states are synced into the loaded apps before the ad item is extracted.
			if (AccountManager.getInstance(getActivity()).shouldSyncDownloads()) {
				DownloadManager.getInstance(getActivity()).syncDownloadStates(appList);
			}
			// The ad item is extracted on every load result, even a failed one, so adItem reflects
			// whatever the request left in the list.
			extractAdItem(itemList);
			if (BaseRequest.STATUS_OK == retCode) {
				setRpParams(outRpParams);
				dataLoaded = true;
				isNetWorking = true;
			}else{
                isNetWorking=!BaseRequest.isNetworkError(retCode);
            }

		} else {
			adList.clear();
			bannerList.clear();
			itemList.clear();
			sectionItems.clear();
			// Featured mode fills banners, counters, items, sections and promotion banners in a
			// single call.
			FeaturedRequest request = new FeaturedRequest(
					getActivity());
			BaseRequest.LoaderCallback cachedListener = new FeaturedCacheListener();
			request.setCallback(cachedListener);
			if (MainActivity.hasChannelComment()) {
				floatBanner.reset();
			}
			int retCode = request.load(adList, adsTotal,
					bannerList, totalCount, bannerCount,
					itemList, sectionItems, semBannerList,
					semPopBannerList, getPath());

			// In featured mode the ad item comes from the sections, not from itemList.
			extractAdItem(sectionItems);

			if (BaseRequest.STATUS_OK == retCode) {
				dataLoaded = true;
				// With no pop banner the banner info is reset to null so a stale one is not kept.
				if (semPopBannerList.size() > 0) {
					floatBanner.setSemPopBannerInfo(semPopBannerList
							.get(0));
				} else {
					floatBanner.setSemPopBannerInfo(null);
				}
				isNetWorking = true;
			}else{
                isNetWorking=!BaseRequest.isNetworkError(retCode);
            }
		}
		return isNetWorking;
	}

	@Override
	public boolean bindPageView(int pageIndex, View cachedView) {
		if (!dataLoaded) {
			loadData();
		}
		switch (pageIndex) {
		case 0:
			// featured page
			return dataLoaded;
		case 1:
			// dynamic page
			dynamicView.onShow();
			return false;
		default:
			break;
		}
		return true;
	}

	@Override
	public View createPageView(int pageIndex, View cachedView) {
		View view = null;
		switch (pageIndex) {
		case 1:
			dynamicView = new DynamicLoginView(mainActivity, this);
			dynamicView.applyLoginVisibility();
			view = dynamicView;
			break;
		default:
			view = super.createPageView(pageIndex, cachedView);
			break;
		}
		return view;
	}

	@Override
	public boolean isDisabledPage(int pageIndex) {
		boolean disabled = false;
		switch (pageIndex) {
		case 1:
			disabled = true;
			break;
		default:
			disabled = super.isDisabledPage(pageIndex);
			break;
		}
		return disabled;
	}

	@Override
	public boolean isPageLocked(int pageIndex) {
		boolean locked = false;
		switch (pageIndex) {
		case 1:
			locked = true;
			break;
		default:
			locked = super.isPageLocked(pageIndex);
			break;
		}
		return locked;
	}

	// 取出列表中的第一个广告项（类型 10 或 11）
	private void extractAdItem(List<AppListItem> itemList) {
		// Finds the first type 10 or 11 item, keeps it as adItem and removes it from the given
		// list so it is not shown twice; only the first match is taken. For [app, type 10, type
		// 11] adItem becomes the type 10 item and the list becomes [app, type 11]. A match must be
		// a FolderItem or the cast throws; ad apps are refreshed even when nothing matched.
		adItem = null;
		for (int i = 0; i < itemList.size(); i++) {
			AppListItem item = itemList.get(i);
			if (item != null
					&& (item.getType() == 10 || item.getType() == 11)) {
				adItem = (FolderItem) item;
				if(itemList.size()>i){
					itemList.remove(i);
				}
				break;
			}
		}
		AppManager.getInstance((Context) getActivity()).refreshAdApps();
	}

	/**
	 * Builds the content view for viewMode. Each branch creates the ad holder before the adapter
	 * because the adapters read the holder, then makes the header, extracts the ad item from the
	 * holder's feature items and refreshes before the adapter is attached.
	 */
	private void initPageView() {
		viewCreated = true;
		// viewCreated is set first, so a failure part-way through is not retried.
		if (viewMode == 1) {
			if (listView == null) {
				// The holder must be assigned before FeaturedListAdapter is built, since its
				// constructor passes this.adsHolder to the superclass.
				listView = new StickyScrollChild(getActivity());
				listView.setId(R.id.id_stickynavlayout_contentview);
				adsHolder = new AdsHolder(getActivity(), this,
						listView, adList, adItem, 1, false);
				listAdapter = new FeaturedListAdapter(getActivity(), appList,
						itemList, listView, this, 33);
				listAdapter.setLoading(firstLoadPending.get());
				adsHolder.setAdapter(listAdapter);
				headerView = adsHolder.createHeaderView();
				listAdapter.setLoadMoreEnabled(true);
				listAdapter.setScrollListener((OnScrollStateListener) floatBanner);
				listAdapter.setAdsHolder(adsHolder);
				listAdapter.setHeaderView(headerView);
				ItemViewFactory.register(listAdapter,
						adsHolder.getViewTypes());
				listAdapter.setHeaderCount(adsHolder.getHeaderCount());
				extractAdItem(adsHolder.getFeatureItems());
				refreshListAdapter();
				listView.setBottomOverlay(getNaviBar());
				listView.setAdapter(listAdapter);
				listView.setNextFocusDownId(getNaviBar().getId());
				listAdapter.registerListeners();
				fetchFeedbackList();
			}
		} else if (viewMode == 2) {
			if (gridView == null) {
				gridView = new StickyGridView(getActivity());
				gridView.setId(R.id.id_stickynavlayout_contentview);
				// Grid mode shows two columns.
				gridView.setNumColumns(2);
				adsHolder = new AdsHolder(getActivity(), this,
						gridView, adList, adItem, 1, true);
				gridAdapter = new FeatureAppListAdapter(getActivity(),
						appList, itemList, gridView, adsHolder, this);
				adsHolder.setAdapter(gridAdapter);
				headerView = adsHolder.createHeaderView();
				gridAdapter.setHeaderView(headerView);
				gridAdapter.setScrollListener((OnScrollStateListener) floatBanner);
				gridAdapter.setLoadMoreEnabled(true);
				ItemViewFactory.register(gridAdapter, adsHolder.getViewTypes());
				gridAdapter.setHeaderCount(adsHolder.getHeaderCount());
				extractAdItem(adsHolder.getFeatureItems());
				refreshGridAdapter();
				gridView.setBottomOverlay(getNaviBar());
				gridView.setAdapter(gridAdapter);
				gridView.setNextFocusDownId(getNaviBar().getId());
				gridAdapter.onResume();
				fetchFeedbackList();
			}
		} else {
			// Featured mode wraps the list in a pull-to-refresh layout and lays the update tip
			// over it in the same frame, the tip added last so it draws on top.
			if (pullWrapperLayout == null) {
				pullWrapperLayout = new FrameLayout(getActivity());
				listView = new StickyScrollChild(getActivity());
				pullToRefresh = new PullRefreshLayout(
						getActivity(), listView);
				pullToRefresh.setId(R.id.home_pull_wrapper);
				pullToRefresh
						.setTipTexts(R.string.update_refresh_state_tip_pull,
								R.string.update_refresh_state_tip_release,
								R.string.update_refresh_state_tip_refreshing);
				pullToRefresh.setOnRefreshListener(this);
				FrameLayout.LayoutParams pullLayoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				pullWrapperLayout.addView(pullToRefresh, pullLayoutParams);

				updateTipView = createUpdateTipView();
				int tipHeight = getActivity().getDimensionPixelSize(
						R.dimen.recommend_update_height);
				FrameLayout.LayoutParams tipLayoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, tipHeight);
				pullWrapperLayout.addView(updateTipView, tipLayoutParams);

				listView.setId(R.id.id_stickynavlayout_contentview);
				featuredAdsHolder = new FeaturedAdsHolder(getActivity(), this,
						listView, adList, adItem, 1,
						false, adsTotal.get());
				featuredAdapter = new HomeFeaturedAdapter(getActivity(),
						bannerList, itemList, listView, featuredAdsHolder, this,
						33, bannerCount, totalCount);
				Logger.info("SemBanner HomeGroup mSemBannerList size="
						+ semBannerList.size());
				// Promotion banners are set only when the load returned some.
				if (semBannerList.size() > 0) {
					featuredAdapter.setBanners(semBannerList);
				}
				featuredAdsHolder.setAdapter(featuredAdapter);
				headerView = featuredAdsHolder.createHeaderView();
				featuredAdapter.setLoadMoreEnabled(true);
				featuredAdapter.setScrollListener((OnScrollStateListener) floatBanner);
				featuredAdapter.setAdsHolder(featuredAdsHolder);
				featuredAdapter.setHeaderView(headerView);
				featuredAdapter.setHeaderCount(featuredAdsHolder.getHeaderCount());
				extractAdItem(featuredAdsHolder.getFeatureItems());
				refreshFeaturedAdapter();
				listView.setBottomOverlay(getNaviBar());
				listView.setAdapter(featuredAdapter);

				// semBanner 显示在第三项
				if (semBannerList.size() > 0) {
					listView.setSelection(2);
				}
				listView.setNextFocusDownId(getNaviBar().getId());
				featuredAdapter.registerListeners();
				fetchFeedbackList();
				((MainActivity)getActivity()).showOverlay();
			}
		}
	}

	/**
	 * Starts a pull refresh only in featured mode and only once, since the persisted flag is set
	 * on the first run.
	 */
	public void autoRefresh() {
		if (pullToRefresh != null
				&& !AppSettings.getInstance(getActivity()).isAutoRefreshed()) {
			pullToRefresh.setRefreshing();
			AppSettings.getInstance(getActivity()).setAutoRefreshed(
					true);
		}
	}

	/**
	 * Hidden at first; showUpdateTip makes it visible and its animation listener hides it again.
	 */
	private TextView createUpdateTipView() {
		TextView tipView = new TextView(baseActivity);
		tipView.setText(R.string.recommend_data_update);
		tipView.setGravity(Gravity.CENTER);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity()
				.getDimensionPixelSize(R.dimen.text_size_17_pt));
		tipView.setBackgroundColor(getResources().getColor(
				R.color.follow_take_place_bg));
		tipView.setTextColor(Color.parseColor("#a5a5a5"));
		tipView.setVisibility(View.GONE);
		return tipView;
	}

	/**
	 * Fades the tip from 0.1 to full alpha over 1000 ms, holds 500 ms and fades back over 1000 ms,
	 * about 2.5 s in total. The animator is built on first use and stays bound to that first view.
	 * A running animation is cancelled and restarted, and nothing is shown unless
	 * hasTipText(count) holds; the text is tipText formatted with count as its single argument.
	 */
	private void showUpdateTip(final TextView tipView, int count) {

		if (tipAnimator == null) {
			PropertyAnimator fadeIn = PropertyAnimator.ofFloat(tipView, "alpha",
					new float[] { 0.1f, 1f });
			fadeIn.setDuration(1000L);
			PropertyAnimator hold = PropertyAnimator.ofFloat(tipView, "alpha",
					new float[] { 1f, 1f });
			hold.setDuration(500L);
			PropertyAnimator fadeOut = PropertyAnimator.ofFloat(tipView, "alpha",
					new float[] { 1f, 0.1f });
			fadeOut.setDuration(1000L);
			tipAnimator = new AnimationBuilder();
			tipAnimator.playSequentially(fadeIn, hold, fadeOut);
			tipAnimator.addListener(new AnimationListeners.HideViewListener(tipView));
		}
		if (hasTipText(count)) {
			if (tipAnimator.isRunning()) {
				tipAnimator.cancel();
			}
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(String.format(tipText.trim(), count));
			tipAnimator.start();
		}
	}

	public HomeFeaturedAdapter getFeaturedPageAdapter() {
		return featuredAdapter;
	}

	public PullRefreshLayout getPullToRefreshWrapper() {
		return pullToRefresh;
	}

	@Override
	public void onRefresh(final PullRefreshLayout refreshView) {
		if (MarketApplication.isNetworkDisabled()) {
			// With the network off, a second later a toast is shown and the refresh indicator is
			// closed without any request.
			postDelayed(new Runnable() {
				public void run() {
					if (baseActivity != null
							&& !getActivity().isFinishing()) {
						getActivity().showToast(
								getActivity().getResString(
										R.string.update_net_error_txt), Toast.LENGTH_SHORT);
						refreshView.onRefreshComplete();
					}
				}
			}, 1000);
		} else {
			// The recommend request blocks, so it runs on the executor and the adapter update is
			// posted back to the UI thread.
			TaskExecutor.execute(new Runnable() {
				public void run() {
					final List<RefreshSection> pulledDatas = new ArrayList<RefreshSection>();
					final boolean result = fetchRecommendList(pulledDatas);
					if (baseActivity != null
							&& !getActivity().isFinishing()) {
						Logger.info("pulltorefresh load: "
								+ result + ", size " + pulledDatas.size());
						post(new Runnable() {
							public void run() {
								// The count of prepended items drives the tip; it stays 0 when the
								// fetch failed or returned nothing, and then no tip is shown.
								int updatedCount = 0;
								if (result && pulledDatas.size() > 0) {
									updatedCount = featuredAdapter
											.prependRefreshed(pulledDatas);
								}
								// The refresh indicator is closed whether or not anything was
								// added.
								refreshView.onRefreshComplete();
								if (updateTipView != null) {
									showUpdateTip(updateTipView,
											updatedCount);
								}
							}
						});
					}
				}
			});

		}
	}

	/**
	 * True only for a positive count and non-blank tip text; count 0 or a tip of spaces gives
	 * false.
	 */
	public boolean hasTipText(int count) {
		return count > 0 && tipText != null && !StringUtils.isEmpty(tipText.trim());
	}

	/**
	 * Blocking fetch of refreshed sections into the caller's list. On STATUS_OK the output list
	 * and tipText are reset, then filled when sections came back; the return is false only for a
	 * network error, so other failures return true with the list untouched.
	 */
	public boolean fetchRecommendList(List<RefreshSection> mPulledDatas) {
		List<RefreshSection> list = new ArrayList<RefreshSection>();
		RecommendUpdateRequest request = new RecommendUpdateRequest(getActivity());
		Analytics.startPage(1114135L);
		request.setPath(Analytics.getPath());
		int result = request.setParams(new Object[0]).setOutput(list)
				.execute();
		boolean success = true;

		if (result == BaseRequest.STATUS_OK) {
			mPulledDatas.clear();
			tipText = null;
			if (list.size() > 0) {
				mPulledDatas.addAll(list);
				tipText = request.getUpdateTip();
			}
		} else if(BaseRequest.isNetworkError(result)){
            success=false;
        }

		return success;
	}

	@Override
	public View createRpHeaderView(int position) {
		return getActivity() != null && position == 0 ? MarketBaseActivity
				.createRpView(getActivity(), getRpParams()) : null;
	}

	@Override
	public View getPageContentView(int pageIndex) {
		View view = null;
		if (getActivity() != null) {
			if (!viewCreated) {
				initPageView();
			}
			switch (pageIndex) {
			case 0:
				// featured page
				if (viewMode == 2) {
					view = gridView;
				} else if (viewMode == 1) {
					view = listView;
				} else if (viewMode == 0) {
					view = pullWrapperLayout;
				}
				break;
			default:
				break;
			}
		}
		return view;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return gifViews!=null && gifViews.length>0 && gifViews[0]!=null && gifViews[0].isShown() && gifViews[0].hitTest(event)
                && floatBanner.getGifViewStatus() == BannerLayout.GifViewStatus.Dock;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (floatBanner != null) {
			return floatBanner.handleTouchEvent(event);
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public void onPageChanged(int position) {
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity())
					.onBackgroundChanged(false);
		}
		refreshPageForTab(position);
	}
	
	@Override
	public void onViewAttached(View child) {
	}

	@Override
	public void onTabSelected(int tabIndex, boolean reselect) {
		super.onTabSelected(tabIndex, reselect);
		refreshPageForTab(tabIndex);
		if(tabIndex==1){
			mainActivity.refreshDynamicView();
		}
		if(tabIndex!=0){
			mainActivity.removeMenuView();
		}
	}

	/**
	 * Only tab 0 has work: the first existing adapter in the order grid, list, featured is
	 * refreshed if its pending flag is set.
	 */
	private void refreshPageForTab(int tabIndex) {
		if (tabIndex >= 0 && tabIndex < TAB_TITLES.length) {
			switch (tabIndex) {
			case 0:
				// featured
				if (gridAdapter != null) {
					showGridAdapter(gridAdapter);
				} else if (listAdapter != null) {
					showPopupAdapter(listAdapter);
				} else if (featuredAdapter != null) {
					showFeaturedAdapter(featuredAdapter);
				}
				break;
			default:
				break;
			}
		}
	}

	private void showGridAdapter(FeatureAppListAdapter adapter) {
		// The enabled flag is cleared before the refresh so selecting the tab again does not
		// refresh twice.
		if (adapter != null && adapter.isEnabled()) {
			adapter.setEnabled(false);
			getActivity().refreshAdapter(adapter);
		}
	}

	private void showPopupAdapter(FeatureListAdapter2 adapter) {
		if (adapter != null && adapter.isHeaderEnabled()) {
			adapter.setHeaderEnabled(false);
			getActivity().refreshAdapter(adapter);
		}
	}

	private void showFeaturedAdapter(HomeFeaturedAdapter adapter){
		// Refreshes only when a refresh was left pending, clearing the flag first.
		if (adapter != null && adapter.isRefreshPending()) {
			adapter.setRefreshPending(false);
			getActivity().refreshAdapter(adapter);
		}
	}

	@Override
	public void onDataChanged() {
		if (this.gridAdapter != null) {
			this.gridAdapter.notifyDataSetChanged();
		}
		if (this.listAdapter != null) {
			this.listAdapter.notifyDataSetChanged();
		}
		if(this.featuredAdapter!=null){
			this.featuredAdapter.notifyDataSetChanged();
		}
		if (this.dynamicView != null && dynamicView.getDynamicAdapter() != null) {
			dynamicView.refreshAdapter();
		}
	}

	@Override
	public void releaseAdapters() {
	    if (this.gridAdapter != null) {
            this.gridAdapter.onPause();
        }
        if (this.listAdapter != null) {
            this.listAdapter.unregisterListeners();
        }
        if(this.featuredAdapter!=null){
            this.featuredAdapter.unregisterListeners();
        }
		// Autoplay is stopped before release, while the holder and its banner are still reachable.
		if (adsHolder != null && adsHolder.getBannerView()!=null) {
		    adsHolder.getBannerView().setAutoPlay(false);
		}
		if (adsHolder != null) {
			adsHolder.release();
			adsHolder = null;
		}
		if(featuredAdsHolder!=null && featuredAdsHolder.getBannerView()!=null){
			featuredAdsHolder.getBannerView().setAutoPlay(false);
		}
		if(featuredAdsHolder!=null){
			featuredAdsHolder.release();
			featuredAdsHolder = null;
		}
		if (gridView != null) {
			gridView.setAdapter(null);
			gridView = null;
		}
		AccountManager.getInstance(baseActivity).removeListener(this);
		AccountManager.getInstance(baseActivity).removeListener(tabBar);
		if (dynamicView != null) {
			this.dynamicView.onHide();
			this.dynamicView = null;
		}
	}

	/**
	 * Loads the unread message count on the executor and, on the UI thread, shows a toast when it
	 * is above zero and the cache is not muted. The analytics path and application context are
	 * captured before the hand-off.
	 */
	private void fetchFeedbackList(){
		Logger.debug("Fetch Feedback List");
		final String path=Analytics.getPath();
		final Context appCtx = getActivity().getApplicationContext();

		TaskExecutor.execute(new Runnable() {
			public void run() {
				final MessageCache cache = MessageCache
						.getInstance(appCtx);
				// The loaded flag stays false while the count loads, and the load runs under the
				// cache's shared lock.
				cache.setLoaded(false);
				 synchronized (MessageCache.LOCK){
					final int totalUnread = cache.loadUnreadCount(path);
				 	cache.setLoaded(true);
				Logger.debug("MessageThread over! ," + totalUnread+","+cache.getStatus());
				
				post(new Runnable() {
					
					@Override
					public void run() {
						if (totalUnread > 0 && !cache.isMuted()) {
							MarketApplication
									.getInstance()
									.showToastSafe(
											appCtx.getString(R.string.msg_dialog_content, totalUnread),
											Toast.LENGTH_SHORT);
							
						}
					}
				});
				 }
			}
		});
	}

	@Override
	public void onTabViewCreated(int pageIndex, TagMenuItem item) {
		if (item != null) {

			item.setTagTextColor(getActivity().loadColor(
					R.color.tab_tag_home_group));
			if (pageIndex == 1) {
				item.getTextView().setPadding(baseActivity.dip2px(6.0F), 0, baseActivity.dip2px(6.0F), 0);
				item.setBubbleHeight(baseActivity.dip2px(8.0F));
				item.setBubbleWidth(baseActivity.dip2px(8.0F));
				item.setBubbleMarginTop(baseActivity.dip2px(8.0F));
				item.setBubbleVisible(AppSettings.getInstance(baseActivity)
						.isFollowMsgNew());
				tagBubble = item;
			}
		}
	}

	@Override
	public float getTagTextSize() {
		return baseActivity.getDimensionPixelSize(R.dimen.action_title_text_size);
	}

	/**
	 * Applies cached featured data. outData holds banners at 0, two counters at 1 and 2, items at
	 * 3, sections at 4, ads at 5 and their total at 6 (needs length 7 or more), and promotion
	 * banners at 7 and 8 (needs more than 8 entries). Each part is posted to the UI thread
	 * separately.
	 */
	class FeaturedCacheListener implements
			BaseRequest.LoaderCallback {

		@Override
		public void onLoadStart() {
			if (featuredAdapter != null) {
				featuredAdapter.showLoading();
			}
		}

		@Override
		public void onResult(int requestCode, final Object... outData) {

			Logger.debug("[onCacheRefreshed] with RecommendCache");
			if (outData != null) {
				// Nothing is applied once the page has no activity.
				final MarketBaseActivity activity = getActivity();
				if (activity != null && outData.length >= 1) {

					if (outData.length >= 7) {
						activity.runOnUi(new Runnable() {
							public void run() {
								adList.clear();
								adList.addAll((List<AppTaskInfo>) outData[5]);
								adsTotal.set(((AtomicInteger) outData[6])
										.get());
								// Ads reach the holder only after initPageView has built it and
								// the list.
								if (featuredAdsHolder != null
										&& listView != null) {
									featuredAdsHolder.updateAds(listView, adList,
											adsTotal.get());
									Logger.info(" udpate mAdsHolder ");
								}
							}
						});
					}

					if (outData.length > 8) {
						final List<AppListItem> mSemBannerList = new ArrayList<AppListItem>(
								(List<AppListItem>) outData[7]);
						activity.runOnUi(new Runnable() {
							public void run() {
								semBannerList.clear();
								semBannerList.addAll(mSemBannerList);
								List<BannerInfo> bannerList = (List<BannerInfo>) outData[8];
								if (featuredAdapter != null) {
									featuredAdapter
											.setBanners(semBannerList);
								}
								if (bannerList != null && bannerList.size() > 0) {
									floatBanner
											.setSemPopBannerInfo(bannerList
													.get(0));
								} else {
									floatBanner
											.setSemPopBannerInfo(null);
								}
							}
						});
					}

					// The lists are copied on the calling thread, so the posted tasks read fixed
					// snapshots.
					final List<BannerEntry> mBannerList = new ArrayList<BannerEntry>(
							(List<BannerEntry>) outData[0]);
					activity.runOnUi(new Runnable() {
						public void run() {
							bannerList.clear();
							if (mBannerList.size() > 0) {
								bannerList.addAll(mBannerList);
							}
							if (featuredAdapter != null) {
								featuredAdapter.setEntries(bannerList);
							}
						}
					});
					if (outData.length > 1 && outData[1] != null
							&& outData[1] instanceof AtomicInteger) {
						// The counter is set on the calling thread; only the adapter call is
						// posted.
						totalCount.set(((AtomicInteger) outData[1]).get());
						activity.runOnUi(new Runnable() {
							public void run() {
								if (featuredAdapter != null) {
									featuredAdapter.setStartOffset(totalCount
											.get());
								}
							}
						});
					}
					if (outData.length > 2 && outData[2] != null
							&& outData[2] instanceof AtomicInteger) {
						bannerCount.set(((AtomicInteger) outData[2])
								.get());
						activity.runOnUi(new Runnable() {
							public void run() {
								if (featuredAdapter != null) {
									featuredAdapter
											.setTotalCount(bannerCount);
								}
							}
						});
					}

					// Items and sections are applied together only when both slots hold lists.
					if (outData.length > 4 && outData[3] != null
							&& outData[3] instanceof List<?>
							&& outData[4] != null
							&& outData[4] instanceof List<?>) {
						final List<AppListItem> mItems = new ArrayList<AppListItem>(
								(List<AppListItem>) outData[3]);
						final List<AppListItem> sectionItemList = new ArrayList<AppListItem>(
								(List<AppListItem>) outData[4]);
						activity.runOnUi(new Runnable() {
							public void run() {
								itemList.clear();
								itemList.addAll(mItems);
								// The ad item is taken from the section copy, then
								// refreshFeaturedAdapter pushes it into the holder.
								extractAdItem(sectionItemList);
								if (featuredAdapter != null) {
									featuredAdapter.setItems(itemList, 0, false);
									refreshFeaturedAdapter();
									featuredAdapter.hideLoading();
								}
							}
						});
					}
				}
			}
		}

	}

	/**
	 * Applies cached list or grid data: apps at index 0, items at 1 and ads at 2 (needs length 3
	 * or more), each posted to the UI thread.
	 */
	class GridCacheListener implements BaseRequest.LoaderCallback {

		@Override
		public void onLoadStart() {
		}

		@Override
		public void onResult(int requestCode, final Object... outData) {

			Logger.debug("[onCacheRefreshed] with RecommendCache");
			if (outData != null) {
				final MarketBaseActivity activity = getActivity();
				if (activity != null && outData.length >= 1) {

					if (outData.length >= 3) {
						activity.runOnUi(new Runnable() {
							public void run() {
								adList.clear();
								adList.addAll((List<AppTaskInfo>) outData[2]);
								// The ads are applied to whichever of the grid or list exists.
								if (adsHolder != null) {
									if (gridView != null) {
										adsHolder.updateAds(gridView, adList);
									}
									if (listView != null) {
										adsHolder.updateAds(listView, adList);
									}
									Logger.info(" udpate mAdsHolder ");
								}
							}
						});
					}

					final List<AppInfo> mApps = new ArrayList<AppInfo>(
							(List<AppInfo>) outData[0]);
					activity.runOnUi(new Runnable() {
						public void run() {
							appList.clear();
							if (mApps.size() > 0) {
								appList.addAll(mApps);
							}
							if (gridAdapter != null) {
								gridAdapter.setApps(appList);
							}
							if (listAdapter != null) {
								listAdapter.setAppList(appList);
							}
						}
					});

					if (outData.length >= 2 && outData[1] != null
							&& outData[1] instanceof List<?>) {
						final List<AppListItem> mItems = new ArrayList<AppListItem>(
								(List<AppListItem>) outData[1]);
						activity.runOnUi(new Runnable() {
							public void run() {
								itemList.clear();
								itemList.addAll(mItems);
								// The ad item is taken out of the shared item list before either
								// adapter gets it.
								extractAdItem(itemList);
								if (gridAdapter != null) {
									gridAdapter.setFeatures(itemList);
									refreshGridAdapter();
								}
								if (listAdapter != null) {
									listAdapter.setItemList(itemList);
									listAdapter
											.setLoading(firstLoadPending.get());
									refreshListAdapter();
								}
							}
						});
					}
				}
			}
		}

	}

	/**
	 * Pushes the current ad item into the holder and refreshes it before the adapter, so the
	 * header is up to date when the adapter redraws.
	 */
	private void refreshGridAdapter() {
		if (adsHolder != null && gridAdapter != null) {
			adsHolder.setAdItem(adItem);
			adsHolder.refresh();
			getActivity().refreshAdapter(gridAdapter);
		}
	}

	private void refreshListAdapter() {
		if (adsHolder != null && listAdapter != null) {
			adsHolder.setAdItem(adItem);
			adsHolder.refresh();
			getActivity().refreshAdapter(listAdapter);
		}
	}

	/**
	 * The featured holder also runs prepare before refresh.
	 */
	private void refreshFeaturedAdapter(){
		if(featuredAdsHolder != null && featuredAdapter !=null){
			featuredAdsHolder.setAdItem(adItem);
			featuredAdsHolder.prepare();
			featuredAdsHolder.refresh();
			getActivity().refreshAdapter(featuredAdapter);
		}
	}
	
	/**
	 * List-mode adapter that pages apps and feature items through AppListPageRequest; the
	 * request's counter output serves as the response size.
	 */
	class FeaturedListAdapter extends LoadMoreAppListAdapter {

		/**
		 * Filled by each page request; read as the response size after a successful load.
		 */
		private AtomicInteger requestCounter = new AtomicInteger();
		/**
		 * Set on the first successful page; while false, ensureLoaded forces hasMore to true.
		 */
		private boolean hasLoadedOnce = false;
		private List<String> tagList = new ArrayList<String>();
		/**
		 * Set by refreshData so only the next request has an extra segment appended to its path.
		 */
		private boolean skipTagOnce = false;

		public FeaturedListAdapter(MarketBaseActivity context,
				List<AppInfo> aList, List<AppListItem> iList,
				ListView listView, TabPage parentPage, int tabIndex) {
			super(context, aList, iList, listView,
					HomeFeaturedFragment.this.adsHolder, parentPage, tabIndex);
			setLoadOnScroll(true);
			setTotalSize(0);
			tagList.clear();
		}

		@Override
		public boolean isCacheEnabled() {
			return true;
		}

		public void setLoading(boolean isLoading) {
			if (isLoading) {
				showLoading();
			} else {
				hideLoading();
			}
		}

		// 从网络加载数据
		@Override
		protected int loadMoreItems(int start, int size) {
			Logger.debug("Req onLoadMore before  item count:" + start
					+ " total RespCount：" + getTotalRespCount() + " requestSize:" + size);
			int httpCode;
			List<AppInfo> items = new Vector<AppInfo>(size);
			List<AppListItem> totalList = new Vector<AppListItem>();
			httpCode = this.loadItems(items, totalList, getRequestStart(), size);
			int responseSize = parseLoadResult(httpCode);
			int added = 0;
			if (responseSize > 0) {
				respCount = sumCount(respCount, responseSize);
				added = appendItems(items);
				cacheItems(totalList, 0);
				Logger.debug("Rsp onLoadMore after total RespCount " + getTotalRespCount()
						+ ",responseSize " + responseSize
						+ " realsize after filter invalidate "
						+ (items.size() + totalList.size()));
			} else {
				Logger.debug("Rsp onLoadMore after total RespCount " + getTotalRespCount()
						+ " responseSize:" + responseSize
						+ ",no data or error");
			}
			setHasMore(hasMore(responseSize, size));
			if (!isRequestOk(httpCode)) {
				getHostActivity().runOnUi(new Runnable() {
					public void run() {
						setLoading(false);
						setHasMore(true);
						setLoadError(true);
						setLoadingMore(false);
					}
				});
			}
			return added;
		}

		// 获取数据loadmore后
		protected int parseLoadResult(int result) {
			int totalCount = 0;
			if (result == BaseRequest.STATUS_OK) {
				hasLoadedOnce = true;
				totalCount = requestCounter.get();
			}
			return totalCount;
		}

		@Override
		public boolean ensureLoaded() {
			// 首次加载
			if (!hasLoadedOnce) {
				setHasMore(true);
			}
			return super.ensureLoaded();
		}

		@Override
		protected void onItemsLoaded(List<? extends AppInfo> appList) {
			setHasMore(true);
		}

		/**
		 * The page request writes apps, feature items, the counter and tags straight into the
		 * given outputs.
		 */
		@Override
		public BaseRequest loadData(List<AppInfo> appList,
				List<AppListItem> featureList, int page, int size) {
			AppListPageRequest request = new AppListPageRequest(
					context);
			request.setListType(getListType());
			if (skipTagOnce) {
				request.setPath(HomeFeaturedFragment.this.getPath() + ",1114134");
				skipTagOnce = false;
			} else {
				request.setPath(HomeFeaturedFragment.this.getPath());
			}
			request.setParams(page, size).setOutput(appList, featureList,
					requestCounter, tagList);
			return request;
		}

		@Override
		protected void refreshData() {
			skipTagOnce = true;
			super.refreshData();
		}

		@Override
		protected int appendItems(List<? extends AppInfo> appList) {
			int added = 0;
			if (appList != null && appList.size() > 0) {
				apps
						.addAll(appList);
				added = appList.size();
			}
			return added;
		}

		@Override
		protected void cacheItems(List<AppListItem> featureList, int maxSize) {
			if (featureList != null && featureList.size() > 0) {
				if (featureItems == null) {
					featureItems = new CopyOnWriteArrayList<AppListItem>();
				}
				featureItems
						.addAll(featureList);
				if (featureItems.size() > 0) {
					if (!hasLoadedOnce) {
						addFeatureItems(featureItems, 0, false);
					}
				}
			}
		}

		@Override
		protected int getModuleId() {
			return 1114113;
		}

		/**
		 * Only types 0, 5 and 8 have codes; any other type gives 0.
		 */
		@Override
		protected int getCodeForType(int type) {
			int code = 0;
			switch (type) {
			case 0:
				code = 1114114;
				break;
			case 5:
				code = 1114115;
				break;
			case 8:
				code = 1114116;
				break;
			default:
				break;
			}
			return code;
		}

		@Override
		public int getCodeForTag(int type, int index) {
			int code = 0;
			switch (index) {
			case 0:
				code = 1114123;
				break;
			case 1:
				code = 1114124;
				break;
			case 2:
				code = 1114125;
				break;
			case 3:
				code = 1114126;
				break;
			case 4:
				code = 1114127;
				break;
			default:
				code = super.getCodeForTag(type, index);
				break;
			}
			return code;
		}

		@Override
		public int getBaseId() {
			return 1114123;
		}

		@Override
		public int getSubId(int position) {
			return 1114128;
		}

		@Override
		public int getExtraId() {
			return 1114130;
		}
	}

	@Override
	public boolean isTabVisible(int index) {
		return true;
	}

	@Override
	public long getRootUiNode() {
		return 1048576L;
	}

	@Override
	public long getTabItemId(int tabIndex) {
		long code = 0;
		switch (tabIndex) {
		case 0:
			code = 1048577L;
			break;
		case 1:
			code = 1048582L;
			break;
		}
		return code;
	}

	@Override
	public long getTabItemKey(int tabIndex) {
		long code = 0;
		switch (tabIndex) {
		case 0:
			code = 1114112L;
			break;
		case 1:
		    code = 57344000L;
			break;
		}
		return code;
	}

	public DynamicLoginView getDynamicView() {
		return dynamicView;
	}

	@Override
	public HolderProvider getVoteAdapter() {
		return dynamicView != null ? dynamicView.getDynamicAdapter() : null;
	}

	@Override
	public void onNotify(String key, Object value1, Object value2) {
		if ("KEY_FOLLOW_MSG_IS_NEW".equals(key)) {
			final boolean hasNewMessage = (Boolean) value2;
			baseActivity.runOnUi(new Runnable() {
				public void run() {
					if (tagBubble != null) {
						tagBubble.setBubbleVisible(hasNewMessage);
					}
				}
			});
		}
	}

	@Override
	public void onTabReselected(int pageIndex) {
		switch (pageIndex) {
		case 0:
			if (getFeaturedView() != null) {
				getFeaturedView().setSelection(0);
			}
			if (pullToRefresh != null) {
				if (!((MainActivity) getActivity()).isOverlayShowing()) {
					pullToRefresh.setRefreshing();
				}
			}
			break;
		default:
			break;
		}
	}

}
