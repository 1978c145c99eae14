/*
 * Serves a paged list of app rows mixed with feature rows, builds a holder for each row, and keeps
 * those holders current as downloads, installs, follows and logins change. Main rows come from the
 * base class's item list, while the features list holds extra rows pinned to their own positions.
 * getItem and getViewType walk features to decide which source a position reads from, then shift
 * the index into the main list by the number of features before it. createItemView turns the
 * chosen view type into a holder, reusing a recycled holder of the same class when it can.
 * Listener callbacks funnel into refreshById, refreshByPackage or refreshAll, which scan the live
 * views and post updates to the activity. registerListeners and unregisterListeners must be called
 * in pairs, and a pause recorded by the latter makes the next registration refresh the adapter
 * first.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import unnamed.feed.VideoHolder;

public abstract class AppListAdapter extends
BaseDynamicAdapter<AppListItem2> implements BaseInfoCard.ItemViewListener,
BaseItem.ItemListener, DownloadButtonController.DownloadButtonListener,
RatingView.ItemSelectionListener, SubscribeHub.SubscribeListener,
AppManager.AppManagerListener, AppManager.PackageListener,
AppManager.AppStateListener,
DownloadManager.DownloadListener,
DownloadManager.DownloadProgressListener, LoadingManager.PackageListener,
ShareResultHub.LoginListener {

	private final int primaryKind = 1;
	private final int secondaryKind = 1;
	private final int tertiaryKind = 1;
	private final int quaternaryKind = 1;

	/**
	 * Added to the base class's type count in getCustomTypeCount, so the adapter reports 36 more
	 * view types than the base does; the view type numbers returned by getViewType must stay
	 * inside that total.
	 */
	private final int rowLimit = 36;

	/**
	 * Rating info keyed by app id. onRecommendLoaded fills it, and onDataLoaded copies entries
	 * back onto freshly loaded apps so that an expanded recommendation survives a page reload.
	 */
	private LongSparseArray<RatingInfo> recomCache;

	/**
	 * First visible index and visible count from the last onScroll call; both stay -1 until the
	 * list has scrolled or laid out once.
	 */
	int scrollFirst;
	int scrollCount;
	private TabPage tabPage;

	/**
	 * Set by unregisterListeners. The next registerListeners call sees it, asks the activity to
	 * refresh this adapter once, and clears it.
	 */
	private boolean paused;
	private boolean listening;
	private boolean suspended;
	public boolean loadingMore;
	/**
	 * The background drawable last seen on an app card. When a card's current background is a
	 * different object, the card gets a fresh list-item drawable and this field records the
	 * background that was seen.
	 */
	protected Drawable itemBackground;

	/**
	 * Shared with every AppCardBase built in createDefaultView while styleType is 33; the initial
	 * capacity of 20 is only a sizing hint.
	 */
	private List<Long> recommendIds = new ArrayList<Long>(20);

	/**
	 * Root height of an app card, measured 200 ms after createAppView binds it. expandRecommend
	 * expands a row to this height, and while it is still 0 it falls back to a fixed 50 dp
	 * expansion. It is volatile because a posted runnable writes it.
	 */
	private volatile int headerHeight = 0;

	/**
	 * -1 unless a subclass sets it; only the value 33 changes anything, by picking the AppCardBase
	 * constructor that takes recommendIds.
	 */
	protected int styleType;

	/**
	 * Position in groupNames of the request class most recently used by loadPage, so subclasses
	 * can tell which kind of request produced the current page.
	 */
	private int groupIndex;
	/**
	 * The number of feature rows that come before the position last passed to getItem. Every
	 * getItem call overwrites it, so it only describes the most recent lookup.
	 */
	protected int offset;

	/**
	 * Simple class names of the request classes seen by loadPage, in first-seen order; groupIndex
	 * points into this list.
	 */
	private List<String> groupNames;

	/**
	 * Rows that mergeItem dropped as duplicates or as too small. replaceItems creates the list or
	 * clears it.
	 */
	private List<AppListItem2> filteredItems;
	/**
	 * Multi-app rows dropped by mergeItem. onItemsAdded subtracts this from count after the base
	 * class has added a page.
	 */
	protected int filteredCount;
	/**
	 * Single-app rows dropped by mergeItem because their package already appears in the compared
	 * item.
	 */
	protected int hiddenCount;

	private boolean dataChanged;
	/**
	 * Dispatches the target of a clicked feature row in handleBannerClick.
	 */
	private ActionDispatcher bannerHelper;

	/**
	 * Sets every counter to its starting value and leaves the scroll markers at -1 before any row
	 * is bound. It subscribes to follow events only when a follows list was given;
	 * registerListeners subscribes again in any case.
	 */
	public AppListAdapter(MarketBaseActivity context,
			List<? extends AppListItem2> appList, List<AppListItem> follows,
			ListView listView, boolean loadMoreEnabled, int pageSize,
			boolean hasMore, int totalCount) {
		super(context, appList, follows, listView, loadMoreEnabled, pageSize,
				hasMore, totalCount);
		styleType = -1;
		filteredCount = 0;
		hiddenCount = 0;
		listening = true;
		suspended = true;
		groupNames = new ArrayList<String>();
		dataChanged = false;
		scrollFirst = -1;
		scrollCount = -1;
		offset = 0;
		bannerHelper = ActionDispatcher.getInstance();
		recomCache = new LongSparseArray<RatingInfo>();

		if (follows != null) {
			addFollowListener(this);
		}
	}

	/**
	 * Also keeps the tab page, which row builders use to register their horizontal scrollers, and
	 * the start index of the first request.
	 */
	public AppListAdapter(MarketBaseActivity context,
			List<? extends AppListItem2> appList, List<AppListItem> follows,
			ListView listView, TabPage tabPage, BaseRequest request,
			boolean loadMoreEnabled, int pageSize, boolean hasMore,
			int totalCount) {
		this(context, appList, follows, listView, loadMoreEnabled, pageSize,
				hasMore, totalCount);
		this.tabPage = tabPage;
		// With no request, mStartIndex keeps whatever value it had, which may be null, so the next
		// check tests for null before reading it. Only a positive start index is forwarded to
		// setStartIndex.
		if (request != null) {
			mStartIndex = request.getStartIndex();
		}
		if (mStartIndex != null && mStartIndex.get() > 0) {
			setStartIndex(mStartIndex.get());
		}
	}

	@Override
	public int getSceneType() {
		return 4;
	}

	@Override
	public int getStageType() {
		return 1;
	}

	public int getHiddenCount() {
		return hiddenCount;
	}

	public void setFilteredCount(int n) {
		filteredCount = n;
	}

	public void setHiddenCount(int n) {
		hiddenCount = n;
	}

	/**
	 * Attaches this adapter to download, app, share, subscribe, loading and package events. Each
	 * addListener call is cast to a single interface because the class implements several listener
	 * types and the overload is picked by the cast.
	 */
	public void registerListeners() {
		if (paused) {
			getActivity().refreshAdapter(this);
			paused = false;
		}

		getDownloadManager().addListener((DownloadManager.DownloadListener) this);
		getDownloadManager().addListener((DownloadManager.DownloadProgressListener) this);
		getAppManager().addListener((AppManager.AppStateListener) this);
		getAppManager().addListener((AppManager.AppManagerListener) this);

		ShareResultHub.getInstance().addListener(this);
		addFollowListener(this);

		LoadingManager.getInstance((Context) getActivity()).addListener(this);
		// The package listener is registered with key 0 on the context-bound AppManager instance,
		// separately from the state and manager listeners added above.
		AppManager.getInstance((Context) getActivity()).addListener(0, (AppManager.PackageListener) this);
	}

	/**
	 * Detaches every listener that registerListeners attached and marks the adapter paused, so the
	 * next registerListeners refreshes rows that changed while no events were arriving.
	 */
	public void unregisterListeners() {
		getDownloadManager().removeListener((DownloadManager.DownloadListener) this);
		getDownloadManager().removeListener((DownloadManager.DownloadProgressListener) this);
		getAppManager().removeListener((AppManager.AppStateListener) this);
		getAppManager().removeListener((AppManager.AppManagerListener) this);

		paused = true;

		ShareResultHub.getInstance().removeListener(this);
		removeFollowListener(this);

		LoadingManager.getInstance((Context) getActivity()).removeListener(this);
		AppManager.getInstance((Context) getActivity()).removeListener((AppManager.PackageListener) this);
	}

	/**
	 * Empties the filtered list, or creates it on first use, before the base class installs the
	 * new content, so rows dropped from earlier content don't stay in it. mergeItem appends to
	 * this list and assumes it exists.
	 */
	@Override
	protected int replaceItems(List<? extends AppListItem2> items) {
		if (filteredItems == null)
			filteredItems = new ArrayList<AppListItem2>();
		else
			filteredItems.clear();

		return super.replaceItems(items);
	}

	/**
	 * For the first item, while the main list is still empty, the item is checked against a blank
	 * AppListItem2 through mergeItem. When mergeItem claims it, the method returns false; in every
	 * other case the base class decides. mergeItem changes the counters and filteredItems even on
	 * this path.
	 */
	@Override
	protected boolean filterItem(AppListItem2 item) {
		if (items.size() == 0) {
			if (mergeItem(item, new AppListItem2())) {
				return false;
			} else {
				return super.filterItem(item);
			}
		} else {
			return super.filterItem(item);
		}
	}

	/**
	 * Corrects count for rows that mergeItem dropped. For example, if the base class leaves count
	 * at 20 and filteredCount is 3, count becomes 17.
	 */
	@Override
	protected void onItemsAdded(List<? extends AppListItem2> appList) {
		super.onItemsAdded(appList);
		count -= filteredCount;
	}

	/**
	 * A row can be shown only when it holds exactly one app, that app is non-null, and
	 * FeatureListAdapter2 reports it as installable. Multi-app rows always return false.
	 */
	@Override
	protected boolean canShow(AppListItem2 appItem) {
		if (AppListItem2.isSingleApp(appItem)) {
			AppInfo appInfo = appItem.getApps().get(0);

			if (appInfo != null
					&& FeatureListAdapter2.isAppInstallable(getContext(),
							appInfo)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Decides whether showItem duplicates hideItem by package name, and records each row it drops
	 * in filteredItems while lowering count. A single-app showItem is a duplicate when its package
	 * equals hideItem's single app or any app in hideItem's list; this raises hiddenCount. A
	 * multi-app showItem loses its matching apps and is dropped once two or fewer apps remain;
	 * this raises filteredCount. A showItem with a null or empty app list is always dropped. Null
	 * arguments return false and change nothing.
	 */
	@Override
	public boolean mergeItem(AppListItem2 showItem, AppListItem2 hideItem) {
		boolean isSame = false;

		if (showItem == null || hideItem == null) {
			return isSame;
		}

		if (AppListItem2.isSingleApp(showItem)) {
			if (AppListItem2.isSingleApp(hideItem)) {
				isSame = showItem.getApps().get(0).getPackageName()
						.equals(hideItem.getApps().get(0).getPackageName());
			} else {

				if (hideItem.getApps() != null) {
					for (AppInfo appInfo : hideItem.getApps()) {
						if (appInfo != null
								&& showItem.getApps().get(0).getPackageName()
								.equals(appInfo.getPackageName())) {
							isSame = true;
							break;
						}
					}
				}
			}

			// Only a single-app duplicate reaches this point. It counts as hidden rather than
			// filtered, and the main row count drops by one.
			if (isSame) {
				filteredItems.add(showItem);
				Logger.error(showItem.getApps().get(0).getName());

				hiddenCount++;
				count--;
			}

			return isSame;

		} else if (showItem.getApps() != null && showItem.getApps().size() > 0) {
			// Collects the apps to remove from showItem: every null entry, plus each app whose
			// package matches hideItem.
			List<AppInfo> tmpItems = new ArrayList<AppInfo>();

			if (AppListItem2.isSingleApp(hideItem)) {
				// index counts the non-null apps that didn't match, so the scan stops at the third
				// such app. Example: with apps [A, B, X, C, D] and hide package X, A and B bring
				// index to 2, X matches and leaves it at 2, C is checked and the loop breaks, so D
				// is never compared.
				int index = 0;
				for (AppInfo appInfo : showItem.getApps()) {
					if (appInfo == null) {
						tmpItems.add(appInfo);
						continue;
					}

					if (hideItem.getApps().get(0).getPackageName()
							.equals(appInfo.getPackageName())) {
						tmpItems.add(appInfo);
						index--;
					}

					if (index == 2) {
						break;
					}
					index++;
				}

			} else if (hideItem.getApps() != null) {
				// Only the first three entries of hideItem are used; null entries are counted
				// toward that limit, but they are skipped before round advances. The inner scan
				// ends early only in the third round, when index reaches 2, so the first two
				// rounds compare against every app in showItem.
				int checked = 0;
				int round = 0;
				for (AppInfo hideinfo : hideItem.getApps()) {
					checked++;
					if (checked > 3) {
						break;
					}

					if (hideinfo == null) {
						continue;
					}

					int index = 0;
					for (AppInfo appinfo : showItem.getApps()) {
						if (appinfo == null) {
							tmpItems.add(appinfo);
							continue;
						}

						if (appinfo.getPackageName().equals(hideinfo.getPackageName())) {
							tmpItems.add(appinfo);
							index--;
						}

						if (round == 2 && index == 2) {
							break;
						}
						index++;
					}
					round++;
				}
			}

			// Removes every collected entry, including nulls gathered more than once. Example: a
			// row of 4 apps with 2 matches keeps 2 apps and is dropped below; a row of 5 apps with
			// 2 matches keeps 3 apps and stays.
			showItem.getApps().removeAll(tmpItems);
			if (showItem.getApps().size() <= 2) {
				filteredItems.add(showItem);
				Logger.error("filter2:" + showItem.getTitle());
				filteredCount++;
				count--;
				return true;
			} else {
				return false;
			}

		} else {
			// With no apps to compare, the row is dropped as filtered.
			filteredCount++;
			filteredItems.add(showItem);

			count--;
			Logger.error("filter1:" + showItem.getTitle());
			return true;
		}
	}

	@Override
	public boolean isMergeEnabled() {
		return true;
	}

	/**
	 * Positions outside 0 to getDataCount() - 1 get null, and getDataCount includes the feature
	 * rows. Several view types share one builder: 17, 18 and 22 make video cards, 27 and 28 make
	 * paged sections, and 34 to 37 make banner rows. Types without a case go to createDefaultView.
	 */
	@Override
	protected BindableView createItemView(int position, BindableView view) {
		BindableView itemView = null;

		if (position < 0 || position >= getDataCount()) {
			return itemView;
		}

		switch (getViewType(position)) {

		case 5:
			itemView = createAppView(position, view);
			break;

		case 6:
			itemView = createSingleAppView(position, view);
			break;

		case 7:
			itemView = createSubCategoryView(position, view);
			break;

		case 8:
			itemView = createCarouselView(position, view);
			break;

		case 9:
			itemView = createBigView(position, view);
			break;

		case 10:
			itemView = createAdView(position, view);
			break;

		case 11:
			itemView = createGroupView(position, view);
			break;

		case 12:
			itemView = createTagView(position, view);
			break;

		case 13:
			itemView = createAppAdView(position, view);
			break;

		case 14:
			itemView = createTopicItemView(position, view);
			break;

		case 15:
			itemView = createSubjectView(position, view);
			break;

		case 16:
			itemView = createSimpleBannerView(position, view);
			break;

		case 17:
		case 18:
		case 22:
			itemView = createVideoCard(position, view);
			break;

		case 19:
		case 20:
			// Types 19 and 20 are built by EntryViewFactory. A new ItemIdProvider is passed only
			// when there is no recycled view to reuse.
			itemView = EntryViewFactory.createView(context, listView, tabPage,
					getItem(position), view, position,
					view == null ? new ItemIdProvider() : null);
			break;

		case 21:
			itemView = createCardBannerView(position, view);
			break;

		case 23:
			itemView = createTopicView(position, view);
			break;

		case 24:
			itemView = createRecommendView(position, view);
			break;

		case 25:
			itemView = createVideoView(position, view);
			break;

		case 26:
			itemView = createFeatureView(position, view);
			break;

		case 27:
		case 28:
			itemView = createSectionView(position, view);
			break;

		case 29:
			itemView = createBannerView(position, view);
			break;

		case 30:
			itemView = createScrollView(position, view);
			break;

		case 31:
			itemView = createDetailView(position, view);
			break;

		case 32:
			itemView = createGridView(position, view);
			break;

		case 33:
			itemView = createRankView(position, view);
			break;

		case 34:
		case 35:
		case 36:
		case 37:
			itemView = createRowView(position, view);
			break;

		case 38:
			itemView = createHeaderView(position, view);
			break;

		case 39:
			itemView = createCollapsedView(position, view);
			break;
		default:
			itemView = createDefaultView(position, view);
			break;
		}
		return itemView;
	}

	/**
	 * Each builder below follows the same steps: bail out with null if the item isn't the expected
	 * class, rebind a recycled holder of the same class with setData or else construct a new one,
	 * then set the position and, for most of them, refresh. This one builds a ChannelHolder for an
	 * AppCardInfo.
	 */
	public BindableView createRankView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof AppCardInfo) {
			AppCardInfo data = (AppCardInfo) pData;
			ChannelHolder holder;

			if (view instanceof ChannelHolder) {
				holder = (ChannelHolder) view;
				holder.setData(data);
			} else {
				holder = new ChannelHolder(getActivity(), data, this, false);
			}
			holder.setPosition(position);

			holder.refresh();
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a BannerView for BannerData, used for view types 34 to 37. Its root is registered
	 * with the tab page so the page knows about this horizontal scroller, and the divider follows
	 * isPreviousSpacer.
	 */
	public BindableView createRowView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof BannerData) {
			BannerData data = (BannerData) pData;
			BannerView holder;

			if (view instanceof BannerView) {
				holder = (BannerView) view;
				holder.setData(data);
			} else {
				holder = new BannerView(getActivity(), data, this);
			}

			if (tabPage != null) {
				tabPage.addScrollView(holder.getRootView());
			}

			holder.setPosition(position);
			holder.setShowDivider(isPreviousSpacer(position));
			holder.refresh();

			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a NoticeHolder for a FollowableItem. The item's style is used only when the holder is
	 * first built, so a recycled holder keeps the style it was created with.
	 */
	public BindableView createHeaderView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof FollowableItem) {
			FollowableItem data = (FollowableItem) pData;
			NoticeHolder holder;

			if (view instanceof NoticeHolder) {
				holder = (NoticeHolder) view;
				holder.setData(data);
			} else {
				holder = new NoticeHolder(getActivity(), data, this, false,
						data.getStyle());
			}

			holder.setPosition(position);
			holder.setShowDivider(isPreviousSpacer(position));
			holder.refresh();
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds an EventHolder for a ForumableItem. As with the notice holder, the style applies only
	 * at construction.
	 */
	public BindableView createCollapsedView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof ForumableItem) {
			ForumableItem data = (ForumableItem) pData;
			EventHolder holder;

			if (view instanceof EventHolder) {
				holder = (EventHolder) view;
				holder.setData(data);
			} else {
				holder = new EventHolder(getActivity(), data, this, false,
						data.getStyle());
			}

			holder.setPosition(position);
			holder.setShowDivider(isPreviousSpacer(position));
			holder.refresh();
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a PromoHolder for a ForumCardInfo. The divider decision is computed once and used
	 * both for the constructor and for setShowDivider, and the root is registered with the tab
	 * page as a scroller.
	 */
	public BindableView createGridView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof ForumCardInfo) {
			boolean isPreviousSpacer = isPreviousSpacer(position);
			PromoHolder holder;
			ForumCardInfo data = (ForumCardInfo) pData;

			if (view instanceof PromoHolder) {
				holder = (PromoHolder) view;
				holder.setData(data);
			} else {
				holder = new PromoHolder(getActivity(), data, this,
						isPreviousSpacer);
			}

			if (tabPage != null) {
				tabPage.addScrollView(holder.getRootView());
			}

			holder.setPosition(position);
			holder.setShowDivider(isPreviousSpacer);
			holder.refresh();
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a PostBannerItem for a PostInfo, with the divider taken from the row above.
	 */
	public BindableView createDetailView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof PostInfo) {
			PostBannerItem holder;
			PostInfo data = (PostInfo) pData;

			if (view instanceof PostBannerItem) {
				holder = (PostBannerItem) view;
				holder.setData(data);
			} else {
				holder = new PostBannerItem(getActivity(), data, this, false);
			}

			holder.setPosition(position);
			holder.setShowDivider(isPreviousSpacer(position));
			holder.refresh();

			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a CollectionHolder for a CollectionItem and registers its root with the tab page as a
	 * scroller.
	 */
	public BindableView createScrollView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof CollectionItem) {
			boolean isPreviousSpacer = isPreviousSpacer(position);
			CollectionHolder holder;
			CollectionItem data = (CollectionItem) pData;

			if (view instanceof CollectionHolder) {
				holder = (CollectionHolder) view;
				holder.setData(data);
			} else {
				holder = new CollectionHolder(getActivity(), data, this,
						isPreviousSpacer);
			}

			if (tabPage != null) {
				tabPage.addScrollView(holder.getRootView());
			}

			holder.setPosition(position);
			holder.setShowDivider(isPreviousSpacer);
			holder.refresh();

			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a BannerHolder for a BannerItem; this one takes no divider setting.
	 */
	public BindableView createBannerView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof BannerItem) {
			BannerHolder holder;
			BannerItem data = (BannerItem) pData;

			if (view instanceof BannerHolder) {
				holder = (BannerHolder) view;
				holder.setData(data);
			} else {
				holder = new BannerHolder(getActivity(), this, data, false);
			}

			holder.setPosition(position);
			holder.refresh();
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a paged banner for view types 27 and 28. A MultiRowBanner with no banners yields
	 * null. Only a recycled PagedBannerHolder is rebound, and its pages are reset so paging starts
	 * again for the new data; any other view gets a new PagedBannerHolder. Its pager, not its
	 * root, is registered with the tab page.
	 */
	public BindableView createSectionView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof MultiRowBanner) {
			MultiRowBannerHolder holder;
			MultiRowBanner data = (MultiRowBanner) pData;

			if (data.getBanners() == null || data.getBanners().size() == 0) {
				return null;
			}

			if (view instanceof PagedBannerHolder) {
				holder = (MultiRowBannerHolder) view;
				holder.setData(data);
				holder.resetPages();
			} else {
				holder = new PagedBannerHolder(getActivity(), data, this,
						false, new ItemIdProvider());
			}

			if (tabPage != null) {
				tabPage.addScrollView(holder.getPagerView());
			}

			holder.setPosition(position);
			holder.refresh();
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds an ActivityHolder for an ActivityInfo. Unlike the other builders, it sets no position
	 * and doesn't call refresh.
	 */
	protected BindableView createFeatureView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof ActivityInfo) {
			ActivityHolder holder;
			ActivityInfo data = (ActivityInfo) pData;

			if (view instanceof ActivityHolder) {
				holder = (ActivityHolder) view;
				holder.setData(data);
			} else {
				holder = new ActivityHolder(context, getListView(), data,
						false, false, this);
			}

			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a VideoItemHolder for a BannerVideoInfo. It gets the tab page only when there is one,
	 * and the divider is set after refresh.
	 */
	protected BindableView createVideoView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof BannerVideoInfo) {
			boolean isPreviousSpacer = isPreviousSpacer(position);
			VideoItemHolder holder;
			BannerVideoInfo data = (BannerVideoInfo) pData;

			if (view instanceof VideoItemHolder) {
				holder = (VideoItemHolder) view;
				holder.setData(data);
			} else {
				holder = new VideoItemHolder(getActivity(),
						getListView(), this, data, false,
						isPreviousSpacer);
			}

			if (tabPage != null) {
				holder.setTabPage(tabPage);
			}

			holder.setPosition(position);
			holder.refresh();
			holder.setShowDivider(isPreviousSpacer);
			itemView = holder;
		}

		return itemView;
	}

	// False when the previous row is a card that draws its own spacing, or
	// (at the top) when the list header shows auto-playing content.
	private boolean isPreviousSpacer(int position) {
		boolean expected = true;

		if (position != 0) {
			// The view types -1, 24, 25, 30 to 32 and 34 to 39 in the row above suppress the
			// divider. If the row above has any other type and is an AppListItem2, the divider is
			// shown only when that item holds a single app.
			int kind = getViewType(position - 1);
			if (kind == -1 || kind == 24 || kind == 25 || kind == 32
					|| kind == 30 || kind == 38 || kind == 39 || kind == 34
					|| kind == 36 || kind == 37 || kind == 35 || kind == 31) {
				expected = false;
			}
			if (expected) {
				Object pData = getItem(position - 1);
				if (pData instanceof AppListItem2) {
					expected = AppListItem2.isSingleApp((AppListItem2) pData);
				}
			}
		} else {
			// For the first row, the answer depends on the list header. No header allows the
			// divider, and a header of a type not listed here also allows it. Each of the three
			// listed header types suppresses it when its content is auto-playable.
			Object pData = headerView;

			if (pData == null) {
				return expected;
			}

			if (pData instanceof ListHeaderView) {
				ListHeaderView h = (ListHeaderView) headerView;
				expected = !ItemViewFactory.isAutoPlayable(h.getHeaderContent());
			} else if (pData instanceof FooterView) {
				FooterView h = (FooterView) headerView;
				if (ItemViewFactory.isAutoPlayable(h.getHeaderContent())) {
					expected = false;
				}
			} else if (pData instanceof EmptyView) {
				EmptyView h = (EmptyView) headerView;
				if (ItemViewFactory.isAutoPlayable(h.getHeaderContent())) {
					expected = false;
				}
			}
		}

		return expected;
	}

	/**
	 * Builds a VideoHolder for an AppListItem2 under view type 24. The new holder is an empty
	 * anonymous subclass, and this path never calls refresh.
	 */
	protected BindableView createRecommendView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof AppListItem2) {
			boolean isPreviousSpacer = isPreviousSpacer(position);
			VideoHolder holder;
			AppListItem2 data = (AppListItem2) pData;

			if (view instanceof VideoHolder) {
				holder = (VideoHolder) view;
				holder.setData(data);
			} else {
				holder = new VideoHolder(getActivity(),
						getListView(), this, data, false, isPreviousSpacer) {
				};
			}
			holder.setShowDivider(isPreviousSpacer);
			holder.setPosition(position);
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a TaskPushInfo holder for a SubscribeInfo under view type 23.
	 */
	protected BindableView createTopicView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof SubscribeInfo) {
			TaskPushInfo holder;
			SubscribeInfo data = (SubscribeInfo) pData;

			if (view instanceof TaskPushInfo) {
				holder = (TaskPushInfo) view;
				holder.setData(data);
			} else {
				holder = new TaskPushInfo(getActivity(), this, data);
			}

			holder.setPosition(position);
			holder.refresh();

			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a CategoryInfoHolder for a CategoryInfo2. It sets only the position, with no refresh.
	 */
	protected BindableView createGroupView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof CategoryInfo2) {
			CategoryInfoHolder holder;
			CategoryInfo2 data = (CategoryInfo2) pData;

			if (view instanceof CategoryInfoHolder) {
				holder = (CategoryInfoHolder) view;
				holder.setData(data);
			} else {
				holder = new CategoryInfoHolder(getActivity(), data, this,
						false);
			}

			holder.setPosition(position);
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds an AuthorHolder for an AuthorInfo. Here refresh runs before setPosition, the reverse
	 * of most builders.
	 */
	protected BindableView createTagView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof AuthorInfo) {
			AuthorHolder holder;
			AuthorInfo data = (AuthorInfo) pData;

			if (view instanceof AuthorHolder) {
				holder = (AuthorHolder) view;
				holder.setData(data);
			} else {
				holder = new AuthorHolder(getActivity(), data, this, false);
			}

			holder.refresh();
			holder.setPosition(position);
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a FolderHolder, an empty anonymous subclass, for a FolderItem. It refreshes but never
	 * sets a position.
	 */
	protected BindableView createAdView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof FolderItem) {
			FolderHolder holder;
			FolderItem data = (FolderItem) pData;

			if (view instanceof FolderHolder) {
				holder = (FolderHolder) view;
				holder.setData(data);
			} else {
				holder = new FolderHolder(getActivity(), data, this) {
				};
			}

			holder.refresh();
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a FolderGridHolder for a FolderItem. Its getExtraCount is overridden to report this
	 * adapter's footer count.
	 */
	protected BindableView createBigView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof FolderItem) {
			FolderGridHolder holder;
			FolderItem data = (FolderItem) pData;

			if (view instanceof FolderGridHolder) {
				holder = (FolderGridHolder) view;
				holder.setData(data);
			} else {
				holder = new FolderGridHolder(getActivity(),
						getListView(), data, this, false) {
					@Override
					public int getExtraCount() {
						return AppListAdapter.this.getFooterCount();
					}
				};
			}

			holder.setPosition(position);
			holder.refresh();
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a MultiRowBannerHolder for view type 8. Empty or missing banners yield null, a
	 * recycled holder has its pages reset, and the pager is registered with the tab page as a
	 * scroller.
	 */
	protected BindableView createCarouselView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof MultiRowBanner) {
			MultiRowBannerHolder holder;
			MultiRowBanner data = (MultiRowBanner) pData;

			if (data.getBanners() == null || data.getBanners().size() == 0) {
				return null;
			}

			if (view instanceof MultiRowBannerHolder) {
				holder = (MultiRowBannerHolder) view;
				holder.setData(data);
				holder.resetPages();
			} else {
				holder = new MultiRowBannerHolder(getActivity(), data, this,
						false, new ItemIdProvider());
			}

			if (tabPage != null) {
				tabPage.addScrollView(holder.getPagerView());
			}

			holder.setPosition(position);
			holder.refresh();
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a ModuleHolder for a ModuleInfo. The getStatId override captures the position at
	 * construction, so a recycled holder rebound at another row keeps answering with the first
	 * row's spacing.
	 */
	protected BindableView createSubCategoryView(final int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof ModuleInfo) {
			ModuleHolder holder;
			ModuleInfo data = (ModuleInfo) pData;
			List<ModuleInfo> subList = data.getChildren();

			if (view instanceof ModuleHolder) {
				holder = (ModuleHolder) view;
				holder.setData(data);
			} else {
				holder = new ModuleHolder(getActivity(), getListView(),
						data, this, false) {
					@Override
					public long getStatId() {
						return AppListAdapter.this.getSpacing(position);
					}
				};

				holder.setItemViewListener((BaseInfoCard.ItemViewListener) this);
			}

			// The more action is shown and enabled only when the module has at least two children.
			// A null child list or one with fewer than two turns both off, which also clears the
			// flags on a recycled holder.
			if (subList == null || subList.size() < 2) {
				holder.setShowMore(false);
				holder.setMoreEnabled(false);
			} else {
				if (subList.size() >= 2) {
					holder.setShowMore(true);
					holder.setMoreEnabled(true);
				}
			}

			holder.setPosition(position);

			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Picks a holder class from the SingleAppBanner's type. Type 26 with style 1 uses
	 * SingleAppChannelHolder, type 26 with any other style uses SingleAppChannelHolder2, and type
	 * 29 uses SingleAppVideoHolder. Each new holder reports item stat ids through getStatId, using
	 * the position captured when it was built.
	 */
	private BindableView createVideoCard(final int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof SingleAppBanner) {
			SingleAppBanner videoData = (SingleAppBanner) pData;
			SingleAppChannelHolder videoCard;

			if (videoData.getType() == 26) {
				if (videoData.getStyle() == 1) {
					if (view instanceof SingleAppChannelHolder) {
						videoCard = (SingleAppChannelHolder) view;
						videoCard.setData(videoData);
					} else {
						videoCard = new SingleAppChannelHolder(context,
								getListView(), videoData,
								false, false, this) {
							@Override
							public long getItemStatId(int index) {
								return AppListAdapter.this.getStatId(position,
										index);
							}
						};
					}
				} else {
					if (view instanceof SingleAppChannelHolder2) {
						videoCard = (SingleAppChannelHolder2) view;
						videoCard.setData(videoData);
					} else {
						videoCard = new SingleAppChannelHolder2(
								context, getListView(),
								videoData, false, false, this) {
							@Override
							public long getItemStatId(int index) {
								return AppListAdapter.this.getStatId(position,
										index);
							}
						};
					}
				}
			} else if (videoData.getType() == 29) {
				if (view instanceof SingleAppVideoHolder) {
					videoCard = (SingleAppVideoHolder) view;
					videoCard.setData(videoData);
				} else {
					videoCard = new SingleAppVideoHolder(context,
							getListView(), videoData, false,
							false, this) {
						@Override
						public long getItemStatId(int index) {
							return AppListAdapter.this.getStatId(position, index);
						}
					};
				}
			} else {
				videoCard = null;
			}
			// bindBanner runs on reused and new holders alike, before the position is set.
			videoCard.bindBanner(videoData);
			videoCard.setPosition(position);
			itemView = videoCard;
		}

		return itemView;
	}

	/**
	 * Builds an AppAdView for a SingleAppBanner under view type 13, which getViewType chooses when
	 * the banner has an image URL. Only new holders get this adapter as their item view listener;
	 * recycled ones keep the listener they already have.
	 */
	protected BindableView createAppAdView(final int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof SingleAppBanner) {
			AppAdView holder;
			SingleAppBanner data = (SingleAppBanner) pData;

			if (view instanceof AppAdView) {
				holder = (AppAdView) view;
				holder.setData(data);
			} else {
				holder = new AppAdView(getActivity(), getListView(), data,
						false, false, this) {
					@Override
					public long getItemStatId(int index) {
						return AppListAdapter.this.getStatId(position, index);
					}
				};
				holder.setItemViewListener((BaseInfoCard.ItemViewListener) this);
			}

			holder.setPosition(position);
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds the plain single-app card for view type 6. A recycled AppAdView is never reused here,
	 * so an image-banner card is not rebound as a plain single-app card.
	 */
	protected BindableView createSingleAppView(final int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof SingleAppBanner) {
			SingleAppHolder holder;
			SingleAppBanner data = (SingleAppBanner) pData;

			if (view instanceof SingleAppHolder && !(view instanceof AppAdView)) {
				holder = (SingleAppHolder) view;
				holder.setData(data);
			} else {
				holder = new SingleAppHolder(getActivity(), getListView(), data,
						this) {
					@Override
					public long getItemStatId(int index) {
						return AppListAdapter.this.getStatId(position, index);
					}
				};
				holder.setItemViewListener((BaseInfoCard.ItemViewListener) this);
			}

			holder.setPosition(position);
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a TopicHolder for a RecommendInfo under view type 14. Item stat ids go through
	 * getStatId with the position captured at construction.
	 */
	private BindableView createTopicItemView(final int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof RecommendInfo) {
			TopicHolder holder;
			RecommendInfo data = (RecommendInfo) pData;

			if (view instanceof TopicHolder) {
				holder = (TopicHolder) view;
				holder.setData(data);
			} else {
				holder = new TopicHolder(context, getListView(), false, false,
						this, data) {
					@Override
					public long getItemStatId(int index) {
						return AppListAdapter.this.getStatId(position, index);
					}
				};
			}

			holder.setPosition(position);
			holder.refresh();
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a SimpleBannerHolder for a SimpleBannerInfo under view type 16. It sets the position
	 * but doesn't refresh.
	 */
	private BindableView createSimpleBannerView(final int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof SimpleBannerInfo) {
			SimpleBannerHolder holder;
			SimpleBannerInfo data = (SimpleBannerInfo) pData;

			if (view instanceof SimpleBannerHolder) {
				holder = (SimpleBannerHolder) view;
				holder.setData(data);
			} else {
				holder = new SimpleBannerHolder(context, getListView(), data,
						false, false, this) {
					@Override
					public long getItemStatId(int index) {
						return AppListAdapter.this.getStatId(position, index);
					}
				};
			}

			holder.setPosition(position);
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a SubjectHolder for a SubjectItem under view type 15. A recycled holder is updated
	 * through its subscribe info converted from the item, not through setData.
	 */
	private BindableView createSubjectView(final int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof SubjectItem) {
			SubjectHolder holder;
			SubjectItem data = (SubjectItem) pData;

			if (view instanceof SubjectHolder) {
				holder = (SubjectHolder) view;
				holder.setSubscribeInfo(SubjectItem.toSubscribeInfo(data));
			} else {
				holder = new SubjectHolder(context, getListView(), this, data,
						false, false) {
					@Override
					public long getItemStatId(int index) {
						return AppListAdapter.this.getStatId(position, index);
					}

					// Copies the new subscribe state back into the matching
					// follow item so the row keeps it after rebinding.
					@Override
					protected void onSubscribeChanged(SubscribeInfo info) {
						Object current = AppListAdapter.this.getItem(getPosition());
						if (current instanceof SubjectItem) {
							SubjectItem subject = (SubjectItem) current;
							subject.setSubscribeCount(info.getSubscribeCount());
							subject.setSubscribeState(info.getSubscribeState());
							subject.setButtonText(info.getButtonText());
							// Linear search of features for an entry with the subject's id; index
							// ends at -1 when none matches, and then nothing is replaced.
							int index = 0;
							while (true) {
								if (index >= AppListAdapter.this.features.size()) {
									index = -1;
									break;
								}
								if (AppListAdapter.this.features.get(index).getId() == subject.getId()) {
									break;
								}
								index++;
							}
							if (-1 != index) {
								AppListAdapter.this.features.set(index, subject);
							}
						}
					}
				};
			}

			holder.setPosition(position);
			holder.refresh();
			final SubjectHolder subjectHolder = holder;
			// updateState is posted, so it runs after this bind has returned rather than in the
			// middle of it.
			context.postRunnable(new Runnable() {
				@Override
				public void run() {
					subjectHolder.updateState();
				}
			});
			// The background swap sits between prepareLayout and finishLayout, and the root is
			// invalidated so the new drawable is drawn.
			holder.prepareLayout();
			holder.getRootView().setBackgroundDrawable(
					context.getDrawableRes(R.drawable.bg_list_item));
			holder.getRootView().invalidate();
			holder.finishLayout();
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Builds a CardBannerHolder for a CardBannerInfo under view type 21, with item stat ids taken
	 * from getStatId.
	 */
	private BindableView createCardBannerView(final int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof CardBannerInfo) {
			CardBannerHolder holder;
			CardBannerInfo data = (CardBannerInfo) pData;

			if (view instanceof CardBannerHolder) {
				holder = (CardBannerHolder) view;
				holder.setData(data);
			} else {
				holder = new CardBannerHolder(context, getListView(), this, data,
						false, false) {
					@Override
					public long getItemStatId(int index) {
						return AppListAdapter.this.getStatId(position, index);
					}
				};
			}

			holder.setPosition(position);
			holder.refresh();
			itemView = holder;
		}

		return itemView;
	}

	/**
	 * Stores a loaded rating on the row's single app and caches it by refId, so onDataLoaded can
	 * restore it if the row is loaded again. Multi-app rows and other item types are ignored.
	 */
	@Override
	public void onRecommendLoaded(int position, long refId, RatingInfo info) {
		Object pData = getItem(position);
		if (pData instanceof AppListItem2) {
			AppListItem2 data = (AppListItem2) pData;
			if (AppListItem2.isSingleApp(data)) {
				data.getApps().get(0).setRatingInfo(info);
				recomCache.put(refId, info);
			}
		}
	}

	/**
	 * For each single-app row in a newly loaded list whose app id is cached, sets display type 5
	 * and restores the rating. getFallbackViewType maps display type 5 to view type 5, so these
	 * rows are drawn by createAppView. It does nothing when the cache or the list is empty.
	 */
	@Override
	protected void onDataLoaded(List<? extends AppListItem2> list) {
		if (recomCache != null && recomCache.size() != 0 && list != null
				&& list.size() != 0) {
			for (AppListItem2 data : list) {
				if (AppListItem2.isSingleApp(data)) {
					AppInfo appInfo = data.getApps().get(0);
					if (recomCache.get(appInfo.getId()) != null) {
						appInfo.setDisplayType(5);
						appInfo.setRatingInfo(recomCache.get(appInfo.getId()));
					}
				}
			}
		}
	}

	/**
	 * Builds the card with a download button for view type 5, and only for single-app rows. A
	 * recycled card is rebound and its button gets the new position and app. A new card gets a new
	 * DownloadButtonController; the onBindAppItem hook and the initial download state run only on
	 * creation. Every bind then refreshes the button, swaps the background when needed, calls
	 * bindAppItem, and posts a height measurement that expandRecommend later reads.
	 */
	protected BindableView createAppView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof AppListItem2) {
			AppListItem2 data = (AppListItem2) pData;
			AppCardBase viewHolder;

			if (!AppListItem2.isSingleApp(data)) {
				return itemView;
			}

			AppInfo appInfo = data.getApps().get(0);
			DownloadButtonController button;

			if (view instanceof AppCardBase) {
				viewHolder = (AppCardBase) view;
				viewHolder.setData(appInfo);
				button = viewHolder.getDownloadButton();
				button.setPosition(position);
				button.setData(appInfo);
			} else {
				viewHolder = new AppCardBase(getActivity(), this, appInfo, false);
				viewHolder.setItemListener((BaseItem.ItemListener) this);

				button = new DownloadButtonController(getActivity(), viewHolder,
						this, appInfo);
				button.setPosition(position);
				button.setListener((DownloadButtonController.DownloadButtonListener) this);
				viewHolder.setDownloadButton(button);

				onBindAppItem(position, viewHolder, appInfo);
				button.setDownloadState(appInfo.getDownloadState());
			}

			viewHolder.setDividerVisible(false);
			button.refresh();
			Drawable bg = viewHolder.getItemView().getBackground();

			if (bg != itemBackground) {
				itemBackground = bg;
				viewHolder.setItemBackground(ImageUtils.newDrawable(getActivity().getDrawableRes(
						R.drawable.bg_list_item)));
			}

			bindAppItem(position, viewHolder, appInfo);

			final AppCardBase vh = viewHolder;
			getActivity().postRunnable(new Runnable() {
				@Override
				public void run() {
					// Runs 200 ms later, so the root has been laid out and its height is known;
					// the value is shared by every row through headerHeight.
					headerHeight = vh.getRootView().getHeight();
				}
			}, 200L);

			itemView = viewHolder;
		}

		return itemView;
	}

	/**
	 * Handles any view type without its own case. A single-app row gets an AppCardBase, built with
	 * recommendIds when styleType is 33. A multi-app row gets a VideoHolder with a divider decided
	 * by isPreviousSpacer. onBindAppItem runs only for new cards, while bindAppItem runs on every
	 * bind.
	 */
	protected BindableView createDefaultView(int position, BindableView view) {
		BindableView itemView = null;
		Object pData = getItem(position);

		if (pData instanceof AppListItem2) {
			AppListItem2 data = (AppListItem2) pData;

			if (AppListItem2.isSingleApp(data)) {
				AppCardBase viewHolder;
				AppInfo appInfo = data
						.getApps().get(0);

				if (view instanceof AppCardBase) {
					viewHolder = (AppCardBase) view;
					itemView = viewHolder;
					viewHolder.setData(appInfo);
				} else {
					if (styleType == 33) {
						viewHolder = new AppCardBase(getActivity(), this,
								appInfo, 33, recommendIds);
					} else {
						viewHolder = new AppCardBase(getActivity(), this, appInfo);
					}

					viewHolder.setItemListener((BaseItem.ItemListener) this);
					onBindAppItem(position, viewHolder, appInfo);
					itemView = viewHolder;
				}

				viewHolder.setPosition(position);

				Drawable bg = viewHolder.getItemView().getBackground();

				if (bg != itemBackground) {
					itemBackground = bg;
					viewHolder.setItemBackground(ImageUtils.newDrawable(getActivity().getDrawableRes(
							R.drawable.bg_list_item)));
				}

				bindAppItem(position, viewHolder, appInfo);

			} else {
				boolean isPreviousSpacer = isPreviousSpacer(position);
				VideoHolder videoHolder;

				if (view instanceof VideoHolder) {
					videoHolder = (VideoHolder) view;
					itemView = videoHolder;
					videoHolder.setData(data);
				} else {
					videoHolder = new VideoHolder(context,
							getListView(), this, data, false,
							isPreviousSpacer);
					itemView = videoHolder;
				}

				videoHolder.setPosition(position);
				videoHolder.setShowDivider(isPreviousSpacer);
			}

		}

		return itemView;
	}

	/**
	 * Hook called once when a new app card is created; empty by default.
	 */
	protected void onBindAppItem(int position, final AppCardBase holder, AppInfo item) {
	}

	/**
	 * Passed to bindIcons as the flag that allows the official badge; false by default.
	 */
	protected boolean showOfficialBadge() {
		return false;
	}

	/**
	 * Passed to bindIcons as the flag that allows the recommend badge; false by default.
	 */
	protected boolean showRecommendBadge() {
		return false;
	}

	/**
	 * Picks badge bitmaps from the app's official and recommended flags and the two allow flags.
	 * An official app with adFlag set gets the official icon, plus the recommend icon when it is
	 * recommended and recommendFlag is set. In every other case the recommend icon alone is used,
	 * and only when the app is recommended and recommendFlag is set. Example: an official,
	 * recommended app with adFlag true and recommendFlag false gets only the official icon.
	 * Bitmaps are decoded again on every call.
	 */
	public static void bindIcons(int position, AppCardBase holder,
			AppInfo item, boolean adFlag, boolean recommendFlag) {
		Bitmap[] icons = null;

		if (!item.isOfficial()) {
			if (item.isRecommended() && recommendFlag) {
				icons = new Bitmap[] { BitmapFactory.decodeResource(
						MarketApplication.getInstance().getResources(),
						R.drawable.ic_recommend) };
			}
		} else {
			if (adFlag) {
				if (item.isRecommended()) {
					if (recommendFlag) {
						icons = new Bitmap[] {
								BitmapFactory.decodeResource(MarketApplication
										.getInstance().getResources(),
										R.drawable.ic_offical),
										BitmapFactory.decodeResource(MarketApplication
												.getInstance().getResources(),
												R.drawable.ic_recommend) };
					} else {
						icons = new Bitmap[] { BitmapFactory.decodeResource(
								MarketApplication.getInstance().getResources(),
								R.drawable.ic_offical) };
					}
				} else {
					icons = new Bitmap[] { BitmapFactory.decodeResource(
							MarketApplication.getInstance().getResources(),
							R.drawable.ic_offical) };
				}
			} else {
				if (item.isRecommended() && recommendFlag) {
					icons = new Bitmap[] { BitmapFactory.decodeResource(
							MarketApplication.getInstance().getResources(),
							R.drawable.ic_recommend) };
				}
			}
		}

		// An app that is neither official nor recommended always gets null badges. An official or
		// recommended app whose flags produced no icon also passes null.
		if (item.isOfficial()) {
			holder.setBadges(icons, item.getName());
		} else if (item.isRecommended()) {
			holder.setBadges(icons, item.getName());
		} else {
			holder.setBadges(null, item.getName());
		}
	}

	/**
	 * Fills an app card in a fixed order. The badges are set first, then resetViews clears the
	 * card's views, then subtitle, extra text, brief and colors are applied. Display type 3 sends
	 * the card to the detail hook with this adapter as its rating listener; any other type goes to
	 * the extra hook with scene 5. Finally the download progress comes from DownloadManager,
	 * looked up by app id.
	 */
	protected void bindAppItem(int position, AppCardBase holder, AppInfo item) {
		bindIcons(position, holder, item, showOfficialBadge(), showRecommendBadge());

		holder.resetViews();
		holder.setSubtitle(getSubtitle(position, item));
		holder.setExtraText(getExtraText(position, item));
		holder.setBrief(item.getBrief(), (Drawable) null);
		holder.setBriefColor(getActivity().loadColor(R.color.item_content));
		holder.setExtraTextColor(holder.getSubtitleColor());

		if (item.getDisplayType() == 3) {
			holder.setSelectionListener((RatingView.ItemSelectionListener) this);
			onBindDetail(holder, item);
		} else {
			onBindExtra(holder, item, 5);
		}

		holder.setDownloadProgress(DownloadManager.getInstance(getActivity()).getDownloadInfo(item.getId()));
	}

	protected void onBindExtra(AppCardBase vh, AppInfo pData, int scene) {
	}

	protected void onBindDetail(AppCardBase vh, AppInfo pData) {
	}

	/**
	 * Ignores clicks that come faster than the 1000 ms guard allows. Feature rows are handled by
	 * handleBannerClick, which makes its own header adjustment. For a main row, the position is
	 * reduced by the ListView's header count before lookup. The app is recorded in AppCache even
	 * when its details are disabled.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ClickGuard.isFastClick(1000)) {
			return;
		}

		if (handleBannerClick(position)) {
			return;
		}
		// With no main items at all, no row is looked up, even if feature rows exist.
		if (items.size() == 0) {
			return;
		}

		AbsListView listView = getListView();
		MarketBaseActivity activity = getActivity();

		if (listView instanceof ListView) {
			ListView lv = (ListView) listView;
			position -= lv.getHeaderViewsCount();
		}

		Object o = getItem(position);
		if (o instanceof AppListItem2 && activity != null) {
			AppListItem2 app = (AppListItem2) o;
			app.setClickPosition(position);

			if (AppListItem2.isSingleApp(app)) {
				AppInfo appInfo = app.getApps().get(0);
				appInfo.setClickPosition(position);

				if (!appInfo.isDetailDisabled()) {
					Analytics.onEvent(getDefaultSpacing());

					openDetails(appInfo);
				}

				AppCache.getInstance().record(appInfo);
			}
		}
	}

	/**
	 * Detail type 2 opens web details. Any other type starts AppDetailsActivity, passing the app
	 * and a data type of 1 as extras.
	 */
	public void openDetails(AppInfo appInfo) {
		if (appInfo.getDetailType() == 2) {
			FeatureListAdapter2.openWebDetails(getActivity(), appInfo);
		} else {
			Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
			intent.putExtra("EXTRA_DATA_TYPE", 1);
			intent.putExtra("EXTRA_DATA", appInfo);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Returns false when there are no features or the item at the header-adjusted position isn't
	 * an AppListItem. Otherwise it fires the row's stat event and records the row, then dispatches
	 * its target by view type. Types 14, 15, 16 and 21 each fire one more event first. For any
	 * other view type it returns false after the event and the record have already been made.
	 */
	public boolean handleBannerClick(int position) {
		boolean isHandled = true;

		if (!hasFollowItems()) {
			return false;
		}

		if (getListView() instanceof ListView) {
			position -= ((ListView) getListView()).getHeaderViewsCount();
		}
		Object pData = getItem(position);

		if (!(pData instanceof AppListItem)) {
			return false;
		}

		AppListItem banner = (AppListItem) pData;
		Logger.error("handleOnBannerItemClick");
		Analytics.onEvent(getStatId(position, 0));

		AppCache.getInstance().record(banner);
		banner.setTarget(banner.getTarget());

		switch (getItemViewType(position)) {
		case 6:
		case 13:
			SingleAppBanner singleAppBanner = (SingleAppBanner) banner;
			bannerHelper.dispatch(singleAppBanner.getTarget(), position, getActivity(), 1,
					singleAppBanner.getId());
			break;

		case 8:
		case 27:
		case 28:
			Logger.error("VIEW_TYPE_BANNER_FOUR");
			bannerHelper.dispatch(banner.getTarget(), position, getActivity(), 1,
					banner.getId());
			break;
		case 14:
			Analytics.onEvent(TopicHolder.getStatId((RecommendInfo) banner));
			bannerHelper.dispatch(banner.getTarget(), position, context, 1,
					banner.getId());
			break;
		case 15:
			Analytics.onEvent(25165839L);
			bannerHelper.dispatch(banner.getTarget(), position, context, 1,
					banner.getId());
			break;
		case 16:
			Analytics.onEvent(25165835L);
			bannerHelper.dispatch(banner.getTarget(), position, context, 1,
					banner.getId());
			break;

		case 21:
			Analytics.onEvent(25165844L);
			bannerHelper.dispatch(banner.getTarget(), position, context, 1,
					banner.getId());
			break;

		default:
			isHandled = false;
		}

		return isHandled;
	}

	/**
	 * When a subclass returns false, expandRecommend does nothing.
	 */
	protected boolean isRecommendEnabled() {
		return true;
	}

	/**
	 * Acts on the action code of an app card and ignores every other item view. refId is the app
	 * id, which every download call uses.
	 */
	@Override
	public void onItemAction(BaseItem<?> itemView) {
		if (itemView instanceof AppCardBase) {
			final AppCardBase holder = (AppCardBase) itemView;
			final AppInfo appInfo = holder.getData();
			long refId = appInfo.getId();

			// Card action codes: 0 and 5 start a download (for detail type 2, action 0 opens web
			// details instead), 1 and 7 pause, 2 installs, 4 opens the installed app, 6 resumes, 8
			// retries and 9 validates. Only 0, 1, 5, 6 and 8 can expand the recommendation.
			switch (holder.getAction()) {
			case AppCardBase.ACTION_DOWNLOAD:
				appInfo.setClickPosition(itemView.getPosition());

				// For detail type 2, this action only opens web details: no analytics event, no
				// download and no expansion.
				if (appInfo.getDetailType() == 2) {
					FeatureListAdapter2.openWebDetails(getActivity(), appInfo);
				} else {
					Analytics.onEvent(getRecomType(holder.getAction(),
							itemView.getPosition()));
					getDownloadManager().startDownload(getActivity(), appInfo);

					expandRecommend(itemView, appInfo, refId);
				}
				break;
			case AppCardBase.ACTION_PAUSE:
				getDownloadManager().pause(refId);

				expandRecommend(itemView, appInfo, refId);
				break;

			case AppCardBase.ACTION_INSTALL:
				getDownloadManager().install(refId);
				break;

			case AppCardBase.ACTION_OPEN:
				getActivity().openApp(appInfo.getPackageName(),
						appInfo.getId());

				// For install type 3, a background check through TaskExecutor asks the account
				// store for the app's backup state. A non-zero state reloads the download tasks
				// and cancels this app's download.
				if (appInfo.getInstallType() == 3) {
					TaskExecutor.execute(new Runnable() {
						@Override
						public void run() {
							if (AccountStore.getInstance(getActivity()).queryBackupState(appInfo.getId()) != 0) {
								DownloadManager.getInstance(getActivity())
								.reloadTasks();
								DownloadManager.getInstance(
										appContext).cancelDownload(
												appInfo.getId());
							}
						}
					});
				}
				break;

			case AppCardBase.ACTION_UPDATE:
				Analytics.onEvent(getRecomType(holder.getAction(),
						itemView.getPosition()));
				appInfo.setClickPosition(itemView.getPosition());
				getDownloadManager().startDownload(getActivity(), appInfo);
				expandRecommend(itemView, appInfo, refId);
				break;

			case AppCardBase.ACTION_RESUME:
				getDownloadManager().resume(refId);
				expandRecommend(itemView, appInfo, refId);
				break;

			case AppCardBase.ACTION_PAUSE_WAITING:
				getDownloadManager().pause(refId);
				break;

			case AppCardBase.ACTION_RETRY:
				// Retry logs getItemKind of the action code, which gives the same value as
				// getRecomType with that action code.
				Analytics.onEvent(getItemKind(holder.getAction()));
				appInfo.setClickPosition(itemView.getPosition());
				getDownloadManager().resume(refId);
				expandRecommend(itemView, appInfo, refId);
				break;

			case AppCardBase.ACTION_VALIDATE:
				getDownloadManager().validate(refId);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Does nothing when recommendations are disabled, the app isn't marked for recommendation, it
	 * is a hit item, or the network is disabled. Otherwise, on the activity's queue, it skips
	 * items that have been recycled since. It gives the app display type 5 and a fresh RatingInfo,
	 * then notifies the adapter so the row becomes view type 5. Finally it expands the row to the
	 * measured card height, or by 50 dp while no height has been measured.
	 */
	private void expandRecommend(final BaseItem<?> sourceItem, final AppInfo appInfo, final long refId) {
		Logger.error("expandRecommend RecomEnabled=" + isRecommendEnabled() + ",item.isRecom()=" + appInfo.isRecom() + ",!item.isHitItem()" + !appInfo.isHitItem());

		if (!isRecommendEnabled() || !appInfo.isRecom() || appInfo.isHitItem()
				|| MarketApplication.isNetworkDisabled()) {
			return;
		}

		final BaseItem<?> item = sourceItem;

		getActivity().postRunnable(new Runnable() {
			@Override
			public void run() {
				if (item == null || item.isRecycled()) {
					return;
				}

				appInfo.setDisplayType(5);
				RatingInfo r = new RatingInfo();
				r.setAppId(refId);
				r.setPackageName(appInfo.getPackageName());
				appInfo.setRatingInfo(r);

				notifyDataSetChanged();

				if (headerHeight == 0) {
					item.expandBy(getActivity().dip2px(50.0F));
				} else {
					item.expandTo(headerHeight, 0);
				}
			}
		});
	}

	/**
	 * The first argument, which callers pass as the card's action code, goes to getItemKind, and
	 * the second is ignored. With the default getItemKind, both methods return -1.
	 */
	protected int getRecomType(int position, int type) {
		return getItemKind(position);
	}

	protected int getItemKind(int position) {
		return -1;
	}

	/**
	 * Refreshes rows for one app id without forcing a state, since null is passed.
	 */
	private void refreshById(long refId) {
		refreshItem(refId, (Integer) null);
	}

	/**
	 * Walks the live views. Any view that notifyItemAction handles is skipped. An app card whose
	 * app id matches gets a posted update of its state, subtitle and detail. An
	 * IndexOutOfBoundsException during the walk is logged and ends the walk.
	 */
	private void refreshItem(final long refId, final Integer state) {
		try {
			List<BindableView> views = getViews();
			for (int i = 0; i < views.size(); i++) {
				BindableView view = views.get(i);
				if (notifyItemAction(refId, view))
					continue;

				if (view instanceof VideoHolder) {
					((VideoHolder) view).onAppChanged(refId);
				} else if (view instanceof AppCardBase) {
					final AppCardBase holder = (AppCardBase) view;
					final AppInfo info = holder.getData();
					if (refId != info.getId()) {
						continue;
					}

					getActivity().postRunnable(new Runnable() {
						@Override
						public void run() {
							holder.setState(state);
							CharSequence subTitle = getSubtitle(holder.getPosition(), info);
							holder.setSubtitle(subTitle);

							onBindDetail(holder, info);
						}
					});
				}
			}
		} catch (IndexOutOfBoundsException e) {
			Logger.error(e);
		}
	}

	@Override
	public void onSelected(RatingView<?> rv) {
		if (!(rv instanceof AppCardBase)) {
			return;
		}

	}

	@Override
	public void onUnselected(RatingView<?> rv) {
		if (!(rv instanceof AppCardBase)) {
			return;
		}

	}

	/**
	 * Keeps the latest visible range after the base class has handled the scroll.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		scrollFirst = firstVisibleItem;
		scrollCount = visibleItemCount;
	}

	protected int getGroupIndex() {
		return groupIndex;
	}

	/**
	 * Asks the subclass for the request for the next page. With no request, it returns 200 as the
	 * total. A FillingListLoader gives its fill total without being executed; any other request is
	 * executed and its result is used as the total. The request's start index is kept for
	 * getStartOffset.
	 */
	@Override
	protected final int loadPage(List<AppListItem2> t,
			List<AppListItem> follows, int start, int end) {
		int totalCount = 200;
		BaseRequest request = createMoreRequest(t, follows, start, end);

		if (request == null) {
			return totalCount;
		}

		if (request instanceof FillingListLoader) {
			FillingListLoader loader = (FillingListLoader) request;
			totalCount = loader.getFillTotal();
		} else {
			totalCount = request.execute();
		}

		mStartIndex = request.getStartIndex();
		Logger.info("getMoreData  mStartIndex " + mStartIndex);
		// Tracks which request class made the page. Example: requests of classes A, B and then A
		// again give groupIndex 0, 1 and 0.
		String groupName = request.getClass().getSimpleName();
		int index = groupNames.indexOf(groupName);

		if (index == -1) {
			groupNames.add(groupName);
			groupIndex = groupNames.size() - 1;
		} else {
			groupIndex = index;
		}

		return totalCount;
	}

	/**
	 * A stored start index above zero wins over the offset the base class computes.
	 */
	@Override
	protected int getStartOffset(int start, int count) {
		if (mStartIndex != null && mStartIndex.get() > 0) {
			return mStartIndex.get();
		}
		return super.getStartOffset(start, count);
	}

	// Kicks off the refresh of banner-type rows; true when the view was handled here.
	protected boolean handleViewClick(BindableView view) {
		// With no feature rows and no playing first view, nothing counts as handled. Checks run
		// from the most specific class down: AppAdView first, then the three video and channel
		// single-app holders. Those three fall into the final branch, which treats them as
		// SingleAppHolder and posts an update when they have data. Holders of type-specific
		// banners post an update only for the data type they check (1, 32 or 33).
		boolean handled;

		if (!hasFollowItems() && !hasRecommendFirst()) {
			handled = false;
		} else if (view instanceof AppAdView) {
			final AppAdView adView = (AppAdView) view;
			if (adView.getData() != null
					&& adView.getData().getType() == 1) {
				getActivity().postRunnable(new Runnable() {
					@Override
					public void run() {
						adView.updateState();
					}
				});
			}
			handled = true;
		} else if (!(view instanceof SingleAppVideoHolder)
				&& !(view instanceof SingleAppChannelHolder2)
				&& !(view instanceof SingleAppChannelHolder)) {
			if (view instanceof SingleAppHolder) {
				final SingleAppHolder holder = (SingleAppHolder) view;
				if (holder.getData() != null
						&& holder.getData().getType() == 1) {
					getActivity().postRunnable(new Runnable() {
						@Override
						public void run() {
							holder.updateState();
						}
					});
				}
				handled = true;
			} else if (view instanceof ModuleHolder) {
				handled = true;
			} else if (view instanceof MultiRowBannerHolder) {
				final MultiRowBannerHolder holder = (MultiRowBannerHolder) view;
				getActivity().postRunnable(new Runnable() {
					@Override
					public void run() {
						holder.updateState();
					}
				});
				handled = true;
			} else if (view instanceof SubjectHolder) {
				final SubjectHolder holder = (SubjectHolder) view;
				getActivity().postRunnable(new Runnable() {
					@Override
					public void run() {
						holder.updateState();
					}
				});
				handled = true;
			} else if (view instanceof TaskPushInfo) {
				final TaskPushInfo holder = (TaskPushInfo) view;
				getActivity().postRunnable(new Runnable() {
					@Override
					public void run() {
						holder.updateState();
					}
				});
				handled = true;
			} else if (view instanceof VideoItemHolder) {
				final VideoItemHolder holder = (VideoItemHolder) view;
				if (holder.getData() != null
						&& holder.getData().getType() == 32) {
					getActivity().postRunnable(new Runnable() {
						@Override
						public void run() {
							holder.updateState();
						}
					});
				}
				handled = true;
			} else {
				// An ActivityHolder may get a posted update but still reports false, while a
				// PromoHolder reports true; every other class in this branch reports false.
				if (view instanceof ActivityHolder) {
					final ActivityHolder holder = (ActivityHolder) view;
					if (holder.getData() != null
							&& ((SingleAppBanner) holder.getData()).getType() == 33) {
						context.postRunnable(new Runnable() {
							@Override
							public void run() {
								holder.updateState();
							}
						});
					}
				} else if (view instanceof PromoHolder) {
					final PromoHolder holder = (PromoHolder) view;
					getActivity().postRunnable(new Runnable() {
						@Override
						public void run() {
							holder.updateState();
						}
					});
					return true;
				}
				handled = false;
			}
		} else {
			final SingleAppHolder holder = (SingleAppHolder) view;
			if (holder.getData() != null) {
				getActivity().postRunnable(new Runnable() {
					@Override
					public void run() {
						holder.updateState();
					}
				});
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Gives handleViewClick the first chance. A VideoHolder or ForumScanItemView then gets a
	 * posted onAppChanged and counts as handled. A BannerView also gets the post but reports
	 * false, so the caller keeps checking it.
	 */
	protected boolean notifyItemAction(final long refId, BindableView view) {
		if (handleViewClick(view)) {
			return true;
		}

		boolean isFollowView = false;

		if (view instanceof VideoHolder) {
			final VideoHolder holder = (VideoHolder) view;
			getActivity().postRunnable(new Runnable() {
				@Override
				public void run() {
					holder.onAppChanged(refId);
				}
			});

			isFollowView = true;
		} else if (view instanceof BannerView) {
			final BannerView holder = (BannerView) view;
			getActivity().postRunnable(new Runnable() {
				@Override
				public void run() {
					holder.onAppChanged(refId);
				}
			});
		} else if (view instanceof ForumScanItemView) {
			final ForumScanItemView h = (ForumScanItemView) view;
			getActivity().postRunnable(new Runnable() {
				@Override
				public void run() {
					h.onAppChanged(refId);
				}
			});
			isFollowView = true;
		}

		return isFollowView;
	}

	/**
	 * Package-name counterpart of notifyItemAction, with the same order of checks and the same
	 * return values, forwarding onPackageChanged.
	 */
	protected boolean notifyPackageAction(final String pkgName, BindableView view) {
		if (handleViewClick(view)) {
			return true;
		}

		boolean isFollowView = false;

		if (view instanceof VideoHolder) {
			final VideoHolder holder = (VideoHolder) view;
			getActivity().postRunnable(new Runnable() {
				@Override
				public void run() {
					holder.onPackageChanged(pkgName);
				}
			});
			isFollowView = true;
		} else if (view instanceof BannerView) {
			final BannerView holder = (BannerView) view;
			getActivity().postRunnable(new Runnable() {
				@Override
				public void run() {
					holder.onPackageChanged(pkgName);
				}
			});

		} else if (view instanceof ForumScanItemView) {
			final ForumScanItemView h = (ForumScanItemView) view;
			getActivity().postRunnable(new Runnable() {
				@Override
				public void run() {
					h.onPackageChanged(pkgName);
				}
			});
			isFollowView = true;
		}
		return isFollowView;
	}

	private void refreshByPackage(String pkgName) {
		refreshPackage(pkgName, (Integer) null);
	}

	/**
	 * A null package name refreshes nothing. Otherwise it walks the live views like refreshItem,
	 * matching app cards by package name. A matching card gets a posted update of its state and
	 * detail, but not its subtitle.
	 */
	private void refreshPackage(final String pkgName,
			final Integer state) {
		if (pkgName == null) {
			return;
		}

		try {
			List<BindableView> views = getViews();
			for (int i = 0; i < views.size(); i++) {
				BindableView view = views.get(i);
				if (notifyPackageAction(pkgName, view))
					continue;

				if (view instanceof VideoHolder) {
					((VideoHolder) view).onPackageChanged(pkgName);
				} else if (view instanceof AppCardBase) {
					final AppCardBase holder = (AppCardBase) view;
					final AppInfo info = holder.getData();
					if (!pkgName.equals(info.getPackageName())) {
						continue;
					}

					getActivity().postRunnable(new Runnable() {
						@Override
						public void run() {
							holder.setState(state);
							onBindDetail(holder, info);
						}
					});
				}
			}
		} catch (IndexOutOfBoundsException e) {
			Logger.error(e);
		}

	}

	/**
	 * Each change to a download refreshes only the rows for that download's id.
	 */
	@Override
	public void onDownloadInfoChanged(DownloadInfo downloadInfo) {
		refreshById(downloadInfo.getId());
	}

	@Override
	public void onDownloadStateChanged(long[] ids, int state, int previousState) {
		// With install-after-download on, package action 5 is ignored. A single id refreshes just that app; any
		// other count, including zero, refreshes everything.
		if (ConfigManager.getInstance(getContext()).isInstallAfterDownload()
				&& state == DownloadManager.STATE_DOWNLOADED) {
			return;
		}

		if (ids.length == 1) {
			refreshById(ids[0]);
		} else {
			refreshAll();
		}
	}

	/**
	 * Progress updates take the same path as refreshById, so frequent updates each trigger a scan
	 * of the live views.
	 */
	@Override
	public void onDownloadProgress(long id, long current, long total) {
		refreshById(id);
	}

	/**
	 * When the first live view is playing, it is notified first with a null package name; every
	 * row is then refreshed.
	 */
	@Override
	public void onDownloadsRemoved(long[] ids) {

		if (hasRecommendFirst()) {
			notifyPackageAction(null, getViews().get(0));
		}
		refreshAll();
	}

	/**
	 * Installed and removed packages are matched by package name, not by app id.
	 */
	@Override
	public void onPackageInstalled(PackageInfo packageInfo, boolean match) {
		refreshByPackage(packageInfo.packageName);
	}

	@Override
	public void onPackageRemoved(String pkgName, boolean match) {
		refreshByPackage(pkgName);
	}

	/**
	 * Any update check refreshes every row, whatever the arguments.
	 */
	@Override
	public void onAppUpdateChecked(int pkgAction, int bizAction, String pkgName, boolean match) {
		refreshAll();
	}

	@Override
	public void onUpdateCountChanged(int pkgAction) {

	}

	@Override
	public void onAppStateChanged(long id) {
		refreshById(id);
	}

	/**
	 * Only installs reported with isLike false refresh the row.
	 */
	@Override
	public void onAppInstalled(long id, boolean isLike) {
		if (!isLike) {
			refreshById(id);
		}
	}

	@Override
	public void onAppUpdated(long refId) {
		refreshById(refId);
	}

	/**
	 * Extra text for app cards; null by default.
	 */
	protected CharSequence getExtraText(int position, AppInfo item) {
		return null;
	}

	/**
	 * Stat event fired when a main row's details are opened; -1 by default.
	 */
	protected int getDefaultSpacing() {
		return -1;
	}

	@Override
	protected int getCustomTypeCount() {
		return super.getCustomTypeCount() + rowLimit;
	}

	/**
	 * A position equal to a feature's position plus getBaseOffset takes its view type from the
	 * feature's item type. skipped counts the features before the position, so the fallback can
	 * find the main item. Example: with features at 0 and 3 and position 5, skipped becomes 2 and
	 * the main index is 3. An unknown item type, or a MultiRowBanner layout style other than 0 to
	 * 2, leaves the type at -1.
	 */
	@Override
	protected int getViewType(int position) {
		int type = -1;
		int skipped = 0;

		if (hasFollowItems()) {
			for (AppListItem item : features) {

				if (position == item.getPosition() + getBaseOffset()) {

					switch (item.getType()) {
					case 1:
					case 2:
						// Item types 1 and 2 become type 6 without an image URL and type 13 with
						// one, which routes image banners to createAppAdView.
						if (StringUtils
								.isEmpty(
										((SingleAppBanner) item).getImageUrl())) {
							type = 6;
						} else {
							type = 13;
						}
						break;
					case 8:
					case 9: {
						MultiRowBanner banner = (MultiRowBanner) item;
						if (banner.getLayoutStyle() == 0) {
							type = 8;
						} else if (banner.getLayoutStyle() == 1) {
							type = 27;
						} else if (banner.getLayoutStyle() == 2) {
							type = 28;
						}
						break;
					}
					case 10:
						type = 9;
						break;
					case 11:
						type = 10;
						break;
					case 12:
						type = 7;
						break;
					case 19:
						type = 12;
						break;
					case 20:
						type = 11;
						break;
					case 21:
						type = 14;
						break;
					case 22:
						type = 15;
						break;
					case 23:
						type = 16;
						break;
					case 25:
						type = 21;
						break;
					case 26:
						if (((SingleAppBanner) item).getStyle() == 1) {
							type = 17;
						} else {
							type = 18;
						}
						break;
					case 27:
						type = 19;
						break;
					case 28:
						type = 20;
						break;
					case 29:
						type = 22;
						break;
					case 30:
						type = 23;
						break;
					case 31:
						type = 24;
						break;
					case 32:
						type = 25;
						break;
					case 33:
						type = 26;
						break;
					case 35:
						type = 29;
						break;
					case 38:
						type = 38;
						break;
					case 39:
						type = 39;
						break;
					case 40:
						type = 33;
						break;
					case 41:
						// Item type 41 picks one of four types from how many entries the banner
						// has and whether it is expanded: a single entry gives 36 when expanded
						// and 37 otherwise, and several entries give 35 when expanded and 34
						// otherwise.
						if (((BannerData) item).getItems().size() == 1) {
							if (((BannerData) item).isExpanded()) {
								type = 36;
							} else {
								type = 37;
							}
						} else {
							if (((BannerData) item).isExpanded()) {
								type = 35;
							} else {
								type = 34;
							}
						}
						break;
					case 44:
						type = 31;
						break;
					case 45:
						type = 32;
						break;
					case 46:
						type = 30;
						break;
					default:
						type = -1;
						break;
					}

					break;
				}

				if (position > item.getPosition() + getBaseOffset()
						&& position != skipped) {
					skipped++;
				}
			}
		}

		// A type of -1, or one past the view type count, falls back to the main item at the
		// shifted index. If the fallback also gives -1, the base class's type for the unshifted
		// position is used.
		if (type == -1 || type >= getViewTypeCount() + 1) {
			int fallbackType = getFallbackViewType(position, skipped);
			if (fallbackType != -1) {
				type = fallbackType;
			} else {
				type = super.getViewType(position);
			}
			return type;
		}

		return type;
	}

	/**
	 * For a main item at position minus offset: a single app with display type 5 gives view type
	 * 5, and any other display type gives the base class's type. A multi-app row gives 4, and a
	 * non-AppListItem2 gives -1.
	 */
	public int getFallbackViewType(int position, int offset) {
		int type;
		Object item = super.getItem(position - offset);
		if (item instanceof AppListItem2) {
			AppListItem2 apps = (AppListItem2) item;
			if (AppListItem2.isSingleApp(apps)) {
				AppInfo appInfo = apps.getApps().get(0);
				switch (appInfo.getDisplayType()) {
				case 3:
					type = super.getViewType(position);
					break;

				case 5:
					type = 5;
					break;
				default:
					type = super.getViewType(position);
				}
			} else {
				type = 4;
			}
		} else {
			type = -1;
		}
		return type;
	}

	/**
	 * Features take their own positions, and getExtraItem can supply a row before the main list is
	 * read. A main row is read at the position minus the number of features before it. Example:
	 * with features at 0 and 3, position 5 reads main item 3 and leaves offset at 2. The offset
	 * field is reset on every call.
	 */
	@Override
	public Object getItem(int position) {
		offset = 0;
		if (hasFollowItems()) {
			for (AppListItem item : features) {
				if (position == item.getPosition() + getBaseOffset()) {
					return item;
				}

				if (position > item.getPosition() + getBaseOffset()
						&& position != offset) {
					offset++;
				}
			}
		}

		Object extra = getExtraItem(position);
		if (extra != null) {
			return extra;
		}

		return super.getItem(position - offset);
	}

	/**
	 * Hook for rows that come from neither source; when it returns null, getItem reads the main
	 * list.
	 */
	public Object getExtraItem(int position) {
		return null;
	}

	/**
	 * Saves every non-null result. Among the features, it marks the first subject with the same
	 * subject id as subscribed (state 2) with the done text and the new count, looking at
	 * SubjectItems directly and inside each SubscribeGroupInfo. It then refreshes the adapter and
	 * stops. A null result does nothing.
	 */
	@Override
	public void onSubscribed(TaskPushInfo.SubscribeResult si) {

		if (si != null) {
			AppSettings.getInstance(getActivity()).saveSubscribeResult(si);

			if (!hasFollowItems()) {
				return;
			}

			for (AppListItem item : features) {
				if (item instanceof SubjectItem) {
					SubjectItem subject = (SubjectItem) item;
					if (si.getSubjectId() == subject.getSubjectId()) {
						subject.setSubscribeState(2);
						subject.setButtonText(getActivity().getResString(
								R.string.subscribe_done));
						subject.setSubscribeCount(si.getSubscribeCount());
						getActivity().refreshAdapter(this);
						return;
					}
				} else if (item instanceof SubscribeGroupInfo) {
					SubscribeGroupInfo group = (SubscribeGroupInfo) item;
					if (group.getSubscribeList() != null) {
						for (SubscribeInfo info : group.getSubscribeList()) {
							if (si.getSubjectId() == info.getSubjectId()) {
								info.setSubscribeState(2);
								info.setButtonText(getActivity().getResString(
										R.string.subscribe_done));
								info.setSubscribeCount(si.getSubscribeCount());
								getActivity().refreshAdapter(this);
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Counts the main rows plus every feature row, which is the bound createItemView checks
	 * against.
	 */
	@Override
	public int getDataCount() {
		return hasFollowItems() ? super.getDataCount() + features.size() : super.getDataCount();
	}

	protected boolean hasFollowItems() {
		return features != null && features.size() > 0;
	}

	/**
	 * True when the first live view is one that ItemViewFactory reports as playing; false when
	 * there are no views.
	 */
	private boolean hasRecommendFirst() {
		List<BindableView> views = getViews();
		return views != null && views.size() > 0 ? ItemViewFactory.isPlayingView(views.get(0)) : false;
	}

	/**
	 * Default stat id for every item of a row; subclasses override it, and the holders built above
	 * call it.
	 */
	public int getStatId(int position, int index) {
		return 0;
	}

	/**
	 * Default spacing, returned as the module holder's stat id and the banner group id.
	 */
	public int getSpacing(int position) {
		return 0;
	}

	public int getHeaderCount() {
		return 0;
	}

	public int getFooterCount() {
		return 0;
	}

	private SubscribeHub getSubscribeHub() {
		return SubscribeHub.getInstance();
	}

	/**
	 * Follow listeners are held by the shared SubscribeHub instance.
	 */
	public void addFollowListener(SubscribeHub.SubscribeListener listener) {
		getSubscribeHub().addListener(listener);
	}

	public void removeFollowListener(SubscribeHub.SubscribeListener listener) {
		getSubscribeHub().removeListener(listener);
	}

	/**
	 * Only the first ListItem of kind 1 whose refId matches, and only when isLike is true, gets
	 * one more like, is marked liked and triggers a refresh.
	 */
	@Override
	public void onLikeChanged(long refId, boolean isLike) {
		if (!hasFollowItems() || features == null)
			return;
		for (AppListItem item : features) {
			if (item instanceof ListItem) {
				ListItem info = (ListItem) item;
				if (refId != info.getRefId() || info.getKind() != 1 || !isLike) {
					continue;
				}
				info.setLikeCount(info.getLikeCount() + 1L);
				info.setLiked(true);
				getActivity().refreshAdapter(this);
				return;
			}
		}

	}

	/**
	 * Adds one reply to the first ListItem of kind 1 with a matching refId, then refreshes.
	 */
	@Override
	public void onReplyAdded(long refId) {
		if (!hasFollowItems() || features == null)
			return;
		for (AppListItem item : features) {
			if (item instanceof ListItem) {
				ListItem info = (ListItem) item;
				if (refId != info.getRefId() || info.getKind() != 1) {
					continue;
				}
				info.setReplyCount(info.getReplyCount() + 1);
				getActivity().refreshAdapter(this);
				return;
			}
		}
	}

	/**
	 * For ListItems of kind 2 or 3, the given reply count replaces the old value instead of being
	 * added.
	 */
	@Override
	public void onReplyCountChanged(long refId, int replyCount) {
		if (!hasFollowItems() || features == null)
			return;
		for (AppListItem item : features) {
			if (item instanceof ListItem) {
				ListItem info = (ListItem) item;
				if (refId != info.getRefId()
						|| (info.getKind() != 2 && info.getKind() != 3)) {
					continue;
				}
				info.setReplyCount(replyCount);
				getActivity().refreshAdapter(this);
				return;
			}
		}

	}

	/**
	 * Only a like adds to the count, but a matching item of kind 2 or 3 is marked liked either
	 * way.
	 */
	@Override
	public void onThreadLikeChanged(long threadId, boolean isLike) {
		if (!hasFollowItems() || features == null)
			return;
		for (AppListItem item : features) {
			if (item instanceof ListItem) {
				ListItem info = (ListItem) item;
				if (threadId != info.getRefId()
						|| (info.getKind() != 2 && info.getKind() != 3)) {
					continue;
				}
				if (isLike) {
					info.setLikeCount(info.getLikeCount() + 1L);
				}
				info.setLiked(true);
				getActivity().refreshAdapter(this);
				return;
			}
		}

	}

	/**
	 * Refreshes the adapter once if any feature is a ListItem, ForumCardInfo or CollectionItem.
	 * The header is scheduled for a refresh in every case.
	 */
	@Override
	public void onLogin() {
		if (hasFollowItems() && features != null) {
			boolean needRefresh = false;
			Iterator<AppListItem> iterator = features.iterator();

			while (true) {
				if (!iterator.hasNext()) {
					break;
				}
				Object pAppListItem = iterator.next();

				if (pAppListItem instanceof ListItem) {
					needRefresh = true;
					break;
				} else if (pAppListItem instanceof ForumCardInfo
						|| pAppListItem instanceof CollectionItem) {
					needRefresh = true;
					break;
				}
			}

			if (needRefresh) {
				getActivity().refreshAdapter(this);
			}
		}

		ItemViewFactory.scheduleRefresh(context, headerView);
	}

	/**
	 * A ListItem triggers a refresh only when its target key equals the followed package and its
	 * kind is 1; ListItems with empty keys are skipped. Any ForumCardInfo or CollectionItem always
	 * triggers one. The header is always scheduled for a refresh.
	 */
	@Override
	public void onFollowChanged(boolean isAuthorized, boolean isSubscribed,
			FollowsInfo followInfo, MarketBaseActivity activity) {
		if (hasFollowItems() && features != null) {
			boolean needRefresh = false;
			Iterator<AppListItem> iterator = features.iterator();

			while (true) {
				if (!iterator.hasNext()) {
					break;
				}
				Object pAppListItem = iterator.next();

				if (pAppListItem instanceof ListItem) {
					ListItem info = (ListItem) pAppListItem;

					if (StringUtils
							.isEmpty(info.getTargetKey())) {
						continue;
					}

					if (info.getTargetKey().equals(
							followInfo.getPackageName())) {
						if (info.getKind() == 1) {
							needRefresh = true;
							break;
						}
					}

				} else if (pAppListItem instanceof ForumCardInfo
						|| pAppListItem instanceof CollectionItem) {
					needRefresh = true;
					break;

				}
			}

			if (needRefresh) {
				getActivity().refreshAdapter(this);
			}
		}

		ItemViewFactory.scheduleRefresh(context, headerView);
	}

	/**
	 * Same matching as onFollowChanged: package target with kind 1, or any forum card or
	 * collection.
	 */
	@Override
	public void onFollowStateChanged(boolean isPackageWatcherRegistered,
			FollowsInfo followInfo) {
		if (hasFollowItems() && features != null) {
			boolean needRefresh = false;
			Iterator<AppListItem> iterator = features.iterator();

			while (true) {
				if (!iterator.hasNext()) {
					break;
				}
				Object pAppListItem = iterator.next();

				if (pAppListItem instanceof ListItem) {
					ListItem info = (ListItem) pAppListItem;

					if (StringUtils
							.isEmpty(info.getTargetKey())) {
						continue;
					}

					if (info.getTargetKey().equals(
							followInfo.getPackageName())) {
						if (info.getKind() == 1) {
							needRefresh = true;
							break;
						}
					}

				} else if (pAppListItem instanceof ForumCardInfo
						|| pAppListItem instanceof CollectionItem) {
					needRefresh = true;
					break;

				}
			}

			if (needRefresh) {
				getActivity().refreshAdapter(this);
			}
		}

		ItemViewFactory.scheduleRefresh(context, headerView);
	}

	/**
	 * Same rule as onLogin: any ListItem, ForumCardInfo or CollectionItem among the features
	 * causes one refresh.
	 */
	@Override
	public void onLogout() {
		if (hasFollowItems() && features != null) {
			boolean needRefresh = false;
			Iterator<AppListItem> iterator = features.iterator();

			while (true) {
				if (!iterator.hasNext()) {
					break;
				}
				Object pAppListItem = iterator.next();

				if (pAppListItem instanceof ListItem) {
					needRefresh = true;
					break;

				} else if (pAppListItem instanceof ForumCardInfo
						|| pAppListItem instanceof CollectionItem) {
					needRefresh = true;
					break;
				}
			}

			if (needRefresh) {
				getActivity().refreshAdapter(this);
			}
		}

		ItemViewFactory.scheduleRefresh(context, headerView);
	}

	/**
	 * Like onFollowChanged, but a ListItem matches on forum id with kind 2.
	 */
	@Override
	public void onForumFollowChanged(boolean isAuthorized, boolean isSubscribed,
			ForumInfo forumInfo, MarketBaseActivity activity) {
		if (hasFollowItems() && features != null) {
			boolean needRefresh = false;
			Iterator<AppListItem> iterator = features.iterator();

			while (true) {
				if (!iterator.hasNext()) {
					break;
				}
				Object pAppListItem = iterator.next();

				if (pAppListItem instanceof ListItem) {
					ListItem info = (ListItem) pAppListItem;

					if (StringUtils
							.isEmpty(info.getTargetKey())) {
						continue;
					}

					if (info.getTargetKey()
							.equals(forumInfo.getForumId())) {
						if (info
								.getKind() == 2) {
							needRefresh = true;
							break;
						}
					}

				} else if (pAppListItem instanceof ForumCardInfo
						|| pAppListItem instanceof CollectionItem) {
					needRefresh = true;
					break;

				}
			}

			if (needRefresh) {
				getActivity().refreshAdapter(this);
			}
		}

		ItemViewFactory.scheduleRefresh(context, headerView);
	}

	/**
	 * Same forum-id and kind-2 matching as onForumFollowChanged.
	 */
	@Override
	public void onForumFollowStateChanged(boolean isPackageWatcherRegistered, ForumInfo forumInfo) {
		if (hasFollowItems() && features != null) {
			boolean needRefresh = false;
			Iterator<AppListItem> iterator = features.iterator();

			while (true) {
				if (!iterator.hasNext()) {
					break;
				}
				Object pAppListItem = iterator.next();

				if (pAppListItem instanceof ListItem) {
					ListItem info = (ListItem) pAppListItem;

					if (StringUtils
							.isEmpty(info.getTargetKey())) {
						continue;
					}

					if (info.getTargetKey()
							.equals(forumInfo.getForumId())) {
						if (info
								.getKind() == 2) {
							needRefresh = true;
							break;
						}
					}

				} else if (pAppListItem instanceof ForumCardInfo
						|| pAppListItem instanceof CollectionItem) {
					needRefresh = true;
					break;

				}
			}

			if (needRefresh) {
				getActivity().refreshAdapter(this);
			}
		}

		ItemViewFactory.scheduleRefresh(context, headerView);
	}

	/**
	 * Added to every feature's position in getItem and getViewType. Example: a return of 1 moves a
	 * feature with position 2 to adapter position 3.
	 */
	protected int getBaseOffset() {
		return 0;
	}

	/**
	 * Used for the card subtitle in bindAppItem and again when refreshItem updates a card.
	 */
	protected abstract CharSequence getSubtitle(int position, AppInfo appInfo);

	/**
	 * May return null, in which case loadPage reports a total of 200 without loading anything.
	 */
	protected abstract BaseRequest createMoreRequest(List<AppListItem2> t,
			List<AppListItem> follows, int start, int end);

	protected abstract int getLayoutType();

	/**
	 * Stat ids for banner pages built without a recycled view. Item ids ask getStatId with
	 * position 0, the group id comes from getSpacing(0), and the page id comes from
	 * getHeaderCount.
	 */
	class ItemIdProvider implements MultiRowBannerHolder.ItemIdSource {

		private ItemIdProvider() {
		}

		@Override
		public long getItemStatId(int index) {
			return AppListAdapter.this.getStatId(0, index);
		}

		@Override
		public long getGroupStatId() {
			return AppListAdapter.this.getSpacing(0);
		}

		@Override
		public long getPageStatId() {
			return AppListAdapter.this.getHeaderCount();
		}
	}

}
