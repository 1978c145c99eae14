package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A list adapter that pages its data from the server as the user scrolls. Hooks, one name each:
 * {@link #loadPage(List, List, int, int)} fetches the rows from start (in the background) and
 * returns the request's status; {@link #createItemView(int, BindableView)} builds or refills a
 * row; {@link #getActivity()} is the screen, {@link #getDataList()} the rows loaded so far.
 * Paging runs while {@link #setLoadMoreEnabled(boolean)} is on and stops after a page shorter
 * than asked for, an empty (204) answer or a failed request.
 * <p>
 * Feeds also keep their {@link #features}: entries (banners, cards) that the server places at a
 * slot ({@link FeedContent#getPosition()}) between the rows; a page may bring more of them. A
 * feature whose slot lies beyond the rows loaded so far is not shown yet ({@link #hiddenCount}).
 * A page starts at {@link #getStartIndex(int, int)}, which follows the start index the last
 * request handed back ({@link #mStartIndex}); rows of a new page that {@link #isFiltered} or that
 * are {@link #isSameItem the same} as a loaded row are left out, and
 * {@link #applyRatings(List)} sees the page before it is shown.
 */
public abstract class BaseDynamicAdapter<T> extends ScrollAwareListAdapter implements AdapterView.OnItemClickListener {

	protected final MarketBaseActivity activity;
	/** The screen, as the rows' context. */
	protected final MarketBaseActivity context;
	/** The screen, under the name the ranked lists give it. */
	protected final MarketBaseActivity hostActivity;
	protected final Context appContext;
	protected final List<T> items = new ArrayList<T>();
	protected List<AppListItem> features;
	/** Features whose slot lies beyond the rows loaded so far. */
	protected int hiddenCount;
	/** The start index the last request handed back, or null. */
	protected AtomicInteger mStartIndex;
	/** The header the list shows above the rows, or null. */
	protected Object headerItem;
	/** The header under its other name (see setHeaderView). */
	protected Object headerView;
	/** The rows counted as loaded from the server (see onItemsAdded and getLoadedCount). */
	protected int count;
	/** The rows shown, under the name the app lists give them. */
	protected final List<T> visibleItems = items;
	/** The rows shown, under the name the area lists give them. */
	protected final List<T> data = items;
	/** The entries loaded for the list so far, when a list keeps them apart from its features. */
	protected List<AppListItem> loadedItems;
	private int pageSize = 20;
	private final InfoCache infoCache = new InfoCache();
	private volatile boolean loadFailed;
	private boolean headerEnabled;
	private boolean appending;

	public BaseDynamicAdapter(MarketBaseActivity activity, List<? extends T> items, AbsListView listView) {
		this(activity, items, listView, true);
	}

	public BaseDynamicAdapter(MarketBaseActivity activity, List<? extends T> items, AbsListView listView,
			boolean loadMoreEnabled) {
		super(activity);
		this.activity = activity;
		this.context = activity;
		this.hostActivity = activity;
		this.appContext = activity.getApplicationContext();
		if (items != null) {
			this.items.addAll(items);
		}
		setLoadMoreEnabled(loadMoreEnabled);
		if (listView != null) {
			setListView(listView);
			if (listView instanceof ListView) {
				listView.setOnItemClickListener(this);
			}
		}
	}

	public BaseDynamicAdapter(MarketBaseActivity activity, List<? extends T> items, List<AppListItem> features,
			AbsListView listView) {
		this(activity, items, listView, true);
		this.features = features;
		updateHiddenCount();
	}

	/**
	 * The app lists' form: the features placed among the rows, the page size, whether more pages
	 * may follow and the total the server reported (kept as the loaded count's start).
	 */
	public BaseDynamicAdapter(MarketBaseActivity activity, List<? extends T> items, List<AppListItem> features,
			AbsListView listView, boolean loadMoreEnabled, int pageSize, boolean hasMore, int totalCount) {
		this(activity, items, listView, loadMoreEnabled);
		this.features = features;
		this.pageSize = pageSize > 0 ? pageSize : this.pageSize;
		this.count = this.items.size();
		setHasMore(hasMore);
		updateHiddenCount();
	}

	/**
	 * Fetches count rows from start into items (and extra rows into extras); runs in the
	 * background. Returns the request's status: 200 loaded, 204 nothing more, other failed.
	 */
	protected abstract int loadPage(List<T> items, List<AppListItem> extras, int start, int count);

	/**
	 * Builds the row at position, or refills view, the row built before, with its data.
	 */
	protected abstract BindableView createItemView(int position, BindableView view);

	@Override
	public BindableView obtainItem(int position, BindableView bindableView) {
		return createItemView(position, bindableView);
	}

	public MarketBaseActivity getActivity() {
		return activity;
	}

	/** The screen (the list's context). */
	@Override
	public MarketBaseActivity getContext() {
		return activity;
	}

	/** Hides the page's docked banner while the list flings. */
	public void setBannerLayout(BannerLayout layout) {
		setScrollListener(layout);
	}

	/** The colour the rows highlight their words in (a forum list's tag colour). */
	protected int accentColor;

	public void setAccentColor(int color) {
		accentColor = color;
	}

	/** {@link #setAccentColor(int)}, as the forum pages name it. */
	public void setHighlightColor(int color) {
		setAccentColor(color);
	}

	/** Readies the list before it shows: its listeners start (registerListeners). */
	public void init() {
		prepare();
	}

	/** {@link #init()}, as the forum pages name it. */
	public void prepare() {
		registerListeners();
	}

	/** Starts hearing the events that change the rows; lists that show apps override it. */
	public void registerListeners() {
	}

	public void unregisterListeners() {
	}

	/** The list ends: its listeners stop (unregisterListeners). */
	public void release() {
		unregisterListeners();
	}

	/** {@link #setLoadMoreEnabled(boolean)}, as the forum pages name it. */
	public void setPagingEnabled(boolean enabled) {
		setLoadMoreEnabled(enabled);
	}

	/** {@link #setItems(List)}, as the forum pages name it. */
	public void updateItems(List<? extends T> rows) {
		setItems(rows);
	}

	/** Redraws the rows (refreshAll), as the forum pages name it. */
	public void refreshItems() {
		refreshAll();
	}

	public AppManager getAppManager() {
		return AppManager.getInstance(activity);
	}

	public DownloadManager getDownloadManager() {
		return DownloadManager.getInstance(activity);
	}

	/** Builds the rows the list shows again from their data. */
	public void refreshVisibleItems() {
		activity.refreshAdapter(this);
	}

	/** Redraws every row (on the UI thread); the {@link AdapterListener} form of the above. */
	public void refreshAll() {
		activity.refreshAdapter(this);
	}

	protected List<T> getDataList() {
		return items;
	}

	/** {@link #getDataList()} under the names the ranked and banner theme lists give it. */
	public List<T> getItems() {
		return getDataList();
	}

	protected List<T> getSourceItems() {
		return getDataList();
	}

	/**
	 * Shows these rows instead of the loaded ones (from any thread; the list redraws on the UI
	 * thread).
	 */
	public void setItems(List<? extends T> rows) {
		final List<T> copy = new ArrayList<T>(rows);
		Runnable replace = new Runnable() {
			@Override
			public void run() {
				items.clear();
				items.addAll(copy);
				updateHiddenCount();
				notifyDataSetChanged();
			}
		};
		if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
			replace.run();
		} else {
			activity.runOnUi(replace);
		}
	}

	/** The list the rows report to (their clicks and state changes): this adapter. */
	public ScrollAwareListAdapter getCallback() {
		return this;
	}

	/** Whether the list has entries placed between its rows (features). */
	protected boolean hasHeaderItems() {
		return features != null && !features.isEmpty();
	}

	/** Whether the rows show their header part; off unless set. */
	public boolean isHeaderEnabled() {
		return headerEnabled;
	}

	public void setHeaderEnabled(boolean enabled) {
		this.headerEnabled = enabled;
	}

	/** The header views of the list showing the rows. */
	public int getHeaderViewCount() {
		return getListView() instanceof ListView ? ((ListView) getListView()).getHeaderViewsCount() : 0;
	}

	/** The number of data rows loaded, features not counted. */
	protected int getItemCount() {
		return items.size();
	}

	@Override
	public int getDataCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	/** Whether the rows are cells of a grid rather than lines of a list. */
	public boolean isGridMode() {
		return listView instanceof android.widget.GridView;
	}

	/** Whether a row of a new page is left out (an app that is installed already, say). */
	protected boolean isFiltered(T item) {
		return false;
	}

	/** Whether a row of a new page is one the list has loaded already. */
	public boolean isSameItem(T item1, T item2) {
		return false;
	}

	/** {@link #isSameItem} under the name the banner theme lists give it (the one asked). */
	public boolean isSameApp(T item1, T item2) {
		return isSameItem(item1, item2);
	}

	/** Readies a page's rows before they join the list; returns how many rows it brings. */
	protected int prepareItems(List<? extends T> page) {
		return page == null ? 0 : page.size();
	}

	/** Sees each page before it is shown, to give its rows what was loaded for them before. */
	protected void applyRatings(List<? extends T> page) {
		onDataLoaded(page);
	}

	/** Where the page that begins at row start starts on the server. */
	protected int getStartIndex(int start, int count) {
		return start;
	}

	public void setStartIndex(int index) {
		mStartIndex = new AtomicInteger(index);
	}

	/** Counts the features that cannot take their slot yet, as the rows before it are not loaded. */
	protected void updateHiddenCount() {
		int placed = 0;
		if (features != null) {
			for (AppListItem feature : features) {
				int slot = feature.getPosition();
				if (slot >= 0 && slot <= items.size() + placed) {
					placed++;
				}
			}
		}
		hiddenCount = features == null ? 0 : features.size() - placed;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isLoadMoreAvailable() {
		return loadMoreEnabled && !loadFailed && showsFooter();
	}

	/**
	 * Whether the list shows a row after its data while it pages (a list of fixed rows says no,
	 * and then loads no pages).
	 */
	public boolean showsFooter() {
		return footerEnabled;
	}

	private boolean footerEnabled = true;

	/** Whether the list shows its paging row (and so pages); on by default. */
	public void setFooterEnabled(boolean enabled) {
		footerEnabled = enabled;
	}

	/**
	 * Called on the UI thread after each page with the rows and entries it brought; returns the
	 * load state (getLoadState). Lists that decide the paging themselves hear it here.
	 */
	protected int updateLoadState(int total, int subTotal) {
		return getLoadState();
	}

	/** Shows these rows instead (setItems), as the recommendation list names it. */
	public void reloadItems(List<? extends T> rows) {
		setItems(rows);
	}

	/** Whether a page's rows are being added to the list now. */
	protected boolean isAppending() {
		return appending;
	}

	/** The header the list shows above its rows. */
	public void setHeaderView(Object header) {
		headerItem = header;
		headerView = header;
	}

	/**
	 * Whether the last page failed to load; a failed page stops paging until {@link #retry()}.
	 */
	public boolean isLoadFailed() {
		return loadFailed;
	}

	/** 0 more pages may load, 1 every page is loaded, 2 the last page failed. */
	public int getLoadState() {
		return loadFailed ? 2 : hasMore() ? 0 : 1;
	}

	/**
	 * Loads the page that failed again. Lists that mark the next request after it (a retry path)
	 * hear it under the name they give it: reload, onRefresh, refresh or onRefreshRequested, each
	 * passing it on to the next.
	 */
	public void retry() {
		reload();
	}

	protected void reload() {
		onRefresh();
	}

	protected void onRefresh() {
		refresh();
	}

	protected void refresh() {
		onRefreshRequested();
	}

	protected void onRefreshRequested() {
		loadFailed = false;
		setHasMore(true);
		notifyDataSetChanged();
	}

	@Override
	protected int loadItems(int offset, int count) {
		final List<T> page = new ArrayList<T>();
		final List<AppListItem> extras = new ArrayList<AppListItem>();
		final int status = count > 0 ? loadPage(page, extras, getStartOffset(offset, count), count) : BaseRequest.STATUS_NO_CONTENT;
		final int fetched = page.size();
		final boolean more = hasMore(getResponseSize(page, extras), count, status);
		applyRatings(page);
		// The rows are checked against the loaded ones and added on the UI thread, which alone
		// changes the list, before the load's end redraws it.
		activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				removeUnwanted(page);
				if (status == BaseRequest.STATUS_OK) {
					appending = true;
					prepareItems(page);
					items.addAll(page);
					onItemsAdded(page);
					appending = false;
					appendPage(extras, fetched, false);
					if (!more) {
						setHasMore(false);
					}
				} else if (status == BaseRequest.STATUS_NO_CONTENT) {
					setHasMore(more);
				} else {
					loadFailed = true;
				}
				onPageLoaded(status, page);
				updateLoadState(fetched, extras.size());
			}
		});
		return page.size();
	}

	private void removeUnwanted(List<T> page) {
		for (int i = page.size() - 1; i >= 0; i--) {
			T row = page.get(i);
			boolean drop = !filterItem(row);
			for (int j = 0; !drop && j < items.size(); j++) {
				drop = isSameApp(items.get(j), row);
			}
			if (drop) {
				page.remove(i);
			}
		}
	}

	/**
	 * Called on the UI thread after each page, with its status and rows.
	 */
	protected void onPageLoaded(int status, List<T> page) {
	}

	/** The rows the server sent for a page (before any are left out): all of the page by default. */
	protected int getResponseSize(List<T> page, List<AppListItem> extras) {
		return page.size();
	}

	/**
	 * Whether more pages follow a page that brought responseSize rows of requestSize asked for
	 * with this status: by default only after a full page (200).
	 */
	protected boolean hasMore(int responseSize, int requestSize, int status) {
		return status == BaseRequest.STATUS_OK && hasMorePages(responseSize, requestSize);
	}

	protected boolean hasMorePages(int responseSize, int requestSize) {
		return hasMoreItems(responseSize, requestSize);
	}

	/** {@link #hasMorePages} under the name the banner theme lists give it. */
	protected boolean hasMoreItems(int responseSize, int requestSize) {
		return responseSize >= requestSize;
	}

	// ------------------------------------------------------------------ hooks of the app lists

	/** Whether a row of a new page is kept: by default unless {@link #isFiltered}. */
	protected boolean filterItem(T item) {
		return onItemAdded(item);
	}

	/** {@link #filterItem} under the names the banner theme lists give it (a row joins the list). */
	protected boolean onItemAdded(T item) {
		return accept(item);
	}

	@SuppressWarnings("unchecked")
	protected boolean accept(Object item) {
		return !isFiltered((T) item);
	}

	/** A page's rows joined the list; they count as loaded. */
	protected void onItemsAdded(List<? extends T> added) {
		count += added.size();
	}

	/** Sees a page's rows before they are shown. */
	protected void onDataLoaded(List<? extends T> page) {
	}

	/** Whether a row may show; all can by default. */
	protected boolean canShow(T item) {
		return true;
	}

	/** Whether a new row is hidden because a loaded one covers it (see mergeItem). */
	public boolean isMergeEnabled() {
		return false;
	}

	/** Whether showItem, a new row, is hidden as hideItem covers it; may trim showItem. */
	public boolean mergeItem(T showItem, T hideItem) {
		return false;
	}

	/**
	 * Shows these rows instead of the loaded ones, each kept as {@link #filterItem} says; returns
	 * how many are shown. Call it on the UI thread.
	 */
	protected int replaceItems(List<? extends T> rows) {
		onItemsLoaded(rows);
		return items.size();
	}

	/** {@link #replaceItems} under the name the banner theme lists give it. */
	protected void onItemsLoaded(List<? extends T> rows) {
		items.clear();
		count = 0;
		List<T> kept = new ArrayList<T>();
		for (T row : rows) {
			if (filterItem(row)) {
				kept.add(row);
			}
		}
		items.addAll(kept);
		onItemsAdded(kept);
		updateHiddenCount();
		notifyDataSetChanged();
	}

	/**
	 * Shows these rows and features instead of the loaded ones, paging on from where the request
	 * says (from any thread; a list refreshed in the background).
	 */
	public void updateData(final List<? extends T> rows, final List<AppListItem> extras, BaseRequest request) {
		if (request != null) {
			mStartIndex = request.getStartIndex();
		}
		activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				features = extras;
				replaceItems(rows);
			}
		});
	}

	/** Adds these rows after the loaded ones (from any thread). */
	public void appendData(List<? extends T> rows) {
		final List<T> copy = new ArrayList<T>(rows);
		activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				prepareItems(copy);
				items.addAll(copy);
				onItemsAdded(copy);
				updateHiddenCount();
				notifyDataSetChanged();
			}
		});
	}

	/** Shows these rows and features instead of the loaded ones. */
	protected void setItems(List<? extends T> rows, List<AppListItem> extras) {
		features = extras;
		setItems(rows);
	}

	/** Where a page starts on the server; getStartIndex by default. */
	protected int getStartOffset(int start, int count) {
		return getStartIndex(start, count);
	}

	/** The rows counted as loaded. */
	protected int getLoadedCount() {
		return count;
	}

	/** A page's request counted count more rows on the server's side (lists that page by it). */
	public void addLoaded(int count) {
	}

	/** Loads the list again from its first page. */
	protected void requestReload() {
		items.clear();
		count = 0;
		mStartIndex = null;
		loadFailed = false;
		updateHiddenCount();
		setHasMore(true);
		notifyDataSetChanged();
	}

	/** The entries a page brought, to join the features. */
	protected void appendPage(List<AppListItem> extras, int total, boolean state) {
		if (!extras.isEmpty()) {
			if (features == null) {
				features = new ArrayList<AppListItem>();
			}
			features.addAll(extras);
		}
		onPageLoaded(features, total, state);
	}

	/** The features are now these entries (after a page, or resumed). */
	protected void onPageLoaded(List<AppListItem> entries, int total, boolean resume) {
		if (entries != null) {
			features = entries;
		}
		updateHiddenCount();
	}

	/** Places cards among the rows again after a page; true when it did. */
	protected boolean updateCardPositions(List<AppListItem> entries, int offset, int subOffset) {
		return false;
	}

	/** The height a row asks for, 0 for its own. */
	protected int getHeaderHeight(int position) {
		return 0;
	}

	/** The view of a row, or of a header row a list adds among them. */
	protected View getHeaderOrItemView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	/** The view of a data row (a list may give one row a view of its own). */
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		return super.getDataView(position, convertView, parent);
	}

	@Override
	public void recycleAllItems() {
		super.recycleAllItems();
		onRecycle();
	}

	/** The rows were recycled (the list lets go of them); lists release what they keep. */
	public void onRecycle() {
	}

	@Override
	public View getDataView(int position, View convertView, ViewGroup parent) {
		return getHeaderOrItemView(position, convertView, parent);
	}

	/** Rows a list adds among its data (a header); none by default. */
	protected int getExtraCount() {
		return 0;
	}

	public int getPageLimit() {
		return pageSize;
	}

	@Override
	public int getPageSize() {
		return getPageLimit();
	}

	public int getPrefetchCount() {
		return super.getPreloadThreshold();
	}

	@Override
	public int getPreloadThreshold() {
		return getPrefetchCount();
	}

	/** The view type of a data row; 3 unless a list says otherwise. */
	protected int getViewType(int position) {
		return super.getDataViewType(position);
	}

	@Override
	public int getDataViewType(int position) {
		return getViewType(position);
	}

	/** The number of view types of the data rows. */
	protected int getCustomTypeCount() {
		return super.getExtraViewTypeCount();
	}

	@Override
	public int getExtraViewTypeCount() {
		return getCustomTypeCount();
	}

	/** The rows the list shows now. */
	public List<BindableView> getViews() {
		return getItemsSnapshot();
	}

	/** The rows the list shows now, as HolderProvider hands them out. */
	public List<BindableView> getHolders() {
		return getItemsSnapshot();
	}

	/** The kind of list, for the exposure statistics. */
	public int getSceneType() {
		return 0;
	}

	public int getStageType() {
		return 0;
	}

	/** Whether no page follows the loaded ones. */
	protected boolean isLastPage() {
		return !hasMore();
	}

	/** Whether every feature has its slot among the loaded rows. */
	protected boolean isCardOver() {
		return hiddenCount == 0;
	}

	/** Spacer rows the list keeps between its cards; none. */
	protected int getSpacingCount() {
		return 0;
	}

	/** The number of rows the list shows. */
	protected int getLastIndex() {
		return getDataCount();
	}

	/** Sets where the next page starts on the server. */
	protected void setOffset(int offset) {
		setStartIndex(offset);
	}

	/** Moves where the next page starts on the server by n rows. */
	protected void advanceOffset(int n) {
		if (mStartIndex == null) {
			mStartIndex = new AtomicInteger(count);
		}
		mStartIndex.addAndGet(n);
	}

	/** The number of features placed among the rows, -1 when the list has none (for the requests). */
	public int getPosEnd() {
		return features == null || features.isEmpty() ? -1 : features.size() - hiddenCount;
	}

	/** The rows the server sent that the list left out; none here. */
	public int getFilterOldCount() {
		return 0;
	}

	/** The features that have no slot among the rows yet. */
	public int getNewBannerCount() {
		return hiddenCount;
	}

	protected InfoCache getInfoCache() {
		return infoCache;
	}

	/** Keeps the entries a list loaded as its features. */
	protected class InfoCache {
		public void bindCache(List<AppListItem> entries) {
			features = entries;
			updateHiddenCount();
		}
	}

	@Override
	public View getLoadingView(int position, View convertView, ViewGroup parent) {
		if (convertView != null && convertView.getTag() == LOADING_TAG) {
			return convertView;
		}
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER);
		row.setOrientation(LinearLayout.HORIZONTAL);
		int padding = activity.dip2px(12f);
		row.setPadding(padding, padding, padding, padding);
		row.addView(new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(activity);
		text.setText(R.string.loading);
		text.setTextColor(activity.loadColor(R.color.general_rule_c_5));
		row.addView(text);
		row.setTag(LOADING_TAG);
		return row;
	}

	private static final Object LOADING_TAG = new Object();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/** All the rows are there (a list loaded whole before it shows): no further page is asked for. */
	public void setLoadComplete(boolean complete) {
		setHasMore(!complete);
	}
}
