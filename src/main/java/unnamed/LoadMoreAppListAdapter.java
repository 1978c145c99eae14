package unnamed;

import android.view.View;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home feed's list form (view mode 1): FeatureListAdapter2's rows of apps, paged by the request
 * the subclass builds (loadData); {@link #loadMoreItems(int, int)} loads a page in the
 * background. {@link #apps} are the rows shown, {@link #featureItems} the entries the pages brought
 * (placed among the rows), {@link #respCount} how many rows the server gave so far. The list shows
 * the header of its {@link AdsHolder}.
 */
public abstract class LoadMoreAppListAdapter extends FeatureListAdapter2 {

	protected final List<AppInfo> apps;
	protected CopyOnWriteArrayList<AppListItem> featureItems;
	protected int respCount;
	private AdsHolder adsHolder;
	private View headerView;
	private int headerCount;
	private boolean loadOnScroll;
	private int totalSize;
	private boolean loadError;
	private boolean loadingMore;

	public LoadMoreAppListAdapter(MarketBaseActivity context, List<AppInfo> apps, List<AppListItem> features,
			ListView listView, AdsHolder adsHolder, TabPage page, int tabIndex) {
		super(context, apps, features, listView, page, tabIndex);
		this.apps = items;
		this.adsHolder = adsHolder;
	}

	/** The line under an app's name: its size, or its state once installed or downloading. */
	@Override
	public CharSequence getItemTitle(int position, AppInfo item) {
		return AppManager.getSizeText(getActivity(), item.getSize(), item.getId(), item.getPackageName(),
				item.getVersionCode());
	}

	/** Whether pages are kept to show at once on the next start. */
	public boolean isCacheEnabled() {
		return false;
	}

	/** Sends a page's request (loadData); returns its status. */
	protected int loadItems(List<AppInfo> apps, List<AppListItem> items, int start, int size) {
		return loadData(apps, items, start, size).execute();
	}

	@Override
	protected int loadItems(int offset, int count) {
		return loadMoreItems(offset, count);
	}

	/** Loads the page at start in the background; returns the rows added. */
	protected int loadMoreItems(int start, int size) {
		return super.loadItems(start, size);
	}

	public int getTotalRespCount() {
		return respCount;
	}

	protected int getRequestStart() {
		return respCount;
	}

	protected static int sumCount(int count, int more) {
		return count + more;
	}

	/** Whether more pages follow a page of responseSize rows asked for requestSize. */
	protected boolean hasMore(int responseSize, int requestSize) {
		return responseSize >= requestSize && responseSize > 0;
	}

	protected boolean isRequestOk(int status) {
		return status == BaseRequest.STATUS_OK || status == BaseRequest.STATUS_NO_CONTENT;
	}

	public MarketBaseActivity getHostActivity() {
		return getActivity();
	}

	public void setLoadError(boolean error) {
		this.loadError = error;
		notifyDataSetChanged();
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	/**
	 * Makes sure the first page is asked for; true when rows are there already.
	 */
	public boolean ensureLoaded() {
		if (apps.isEmpty()) {
			notifyDataSetChanged();
		}
		return !apps.isEmpty();
	}

	/** A page of apps was added. */
	protected void onItemsLoaded(List<? extends AppInfo> page) {
	}

	/** The list type sent with the page requests. */
	protected int getListType() {
		return 0;
	}

	/** Starts over from the first page. */
	protected void refreshData() {
		respCount = 0;
		apps.clear();
		loadError = false;
		setHasMore(true);
		notifyDataSetChanged();
	}

	protected int appendItems(List<? extends AppInfo> page) {
		apps.addAll(page);
		return page.size();
	}

	/** Keeps the entries a page brought (maxSize 0: all of them). */
	protected void cacheItems(List<AppListItem> items, int maxSize) {
		if (featureItems == null) {
			featureItems = new CopyOnWriteArrayList<AppListItem>();
		}
		featureItems.addAll(maxSize > 0 && items.size() > maxSize ? items.subList(0, maxSize) : items);
	}

	/** Places entries among the rows, after the start first ones; replace drops those placed before. */
	protected void addFeatureItems(List<AppListItem> items, int start, boolean replace) {
		if (features == null || replace) {
			features = new java.util.ArrayList<AppListItem>();
		}
		features.addAll(start <= 0 ? items : items.subList(Math.min(start, items.size()), items.size()));
		updateHiddenCount();
		getActivity().refreshAdapter(this);
	}

	// stat ids of the rows: the subclass gives its page's

	protected int getModuleId() {
		return 0;
	}

	protected int getCodeForType(int type) {
		return 0;
	}

	public int getCodeForTag(int type, int index) {
		return 0;
	}

	public int getBaseId() {
		return 0;
	}

	public int getSubId(int position) {
		return 0;
	}

	public int getExtraId() {
		return 0;
	}

	/** Whether a page is asked for as the list scrolls near its end. */
	public void setLoadOnScroll(boolean loadOnScroll) {
		this.loadOnScroll = loadOnScroll;
		setLoadMoreEnabled(loadOnScroll);
	}

	/** How many rows the list holds on the server, 0 when unknown. */
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void showLoading() {
		setHasMore(true);
		notifyDataSetChanged();
	}

	public void hideLoading() {
		notifyDataSetChanged();
	}

	public void setAdsHolder(AdsHolder adsHolder) {
		this.adsHolder = adsHolder;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		if (getListView() instanceof ListView && headerView != null) {
			((ListView) getListView()).addHeaderView(headerView);
		}
	}

	public void setHeaderCount(int count) {
		this.headerCount = count;
	}

	public void setAppList(List<AppInfo> list) {
		if (list != apps) {
			apps.clear();
			apps.addAll(list);
		}
		respCount = apps.size();
		notifyDataSetChanged();
	}

	public void setItemList(List<AppListItem> list) {
		features = new java.util.ArrayList<AppListItem>(list);
		updateHiddenCount();
		notifyDataSetChanged();
	}
}
