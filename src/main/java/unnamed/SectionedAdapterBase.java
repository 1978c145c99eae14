package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;

import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the sectioned lists: the sections ({@link #getSections()}) follow each other, each as
 * its header row (unless {@link #hasHeader()} says no) and then its {@link #getCount(int)} rows. A list position resolves to its section and its offset
 * there; rows are built by {@link #createItem} (item rows) and {@link #getSectionView} (header
 * rows), typed by {@link #getViewTypeFor} (3 by default; 4 is the header row). Pages are loaded
 * by {@link #loadMore(int, int)} while {@link #hasMore()}; a page may bring entries placed among
 * the rows, which {@link #addItems} hands to {@link #addFeedContents}. The hooks that subclasses
 * name differently lead into each other: header rows getSectionView, getGroupItemView,
 * createSectionView; item rows createItem, getItemView, createItemView; the floating header
 * createSectionHeader, createHeader, createEmptyView, getSectionHeaderProvider; refreshes
 * updateByAppId, notifyItemIdChanged, updateAppProgress (by package: updateByPackageName,
 * notifyItemTagChanged, updatePackageProgress).
 */
public abstract class SectionedAdapterBase<S extends SectionData> extends ScrollAwareListAdapter implements
		SectionIndexer, BaseItem.ItemListener, DownloadButtonController.DownloadButtonListener {

	/** The view type of a section's header row; item rows are 3 unless a subclass says otherwise. */
	public static final int TYPE_SECTION_HEADER = 4;
	private static final int TYPE_ITEM = 3;

	protected final MarketBaseActivity activity;
	/** The height of the last app card measured, 0 until one is. */
	protected volatile int headerHeight;
	/** Set when a page failed to load; cleared when new data replaces the list's. */
	protected volatile boolean loadFailed;
	private boolean filterEnabled;
	private View floatingHeader;

	public SectionedAdapterBase(Context context) {
		super(context);
		this.activity = (MarketBaseActivity) context;
	}

	protected abstract CharSequence getSectionTitle(int section);

	// ------------------------------------------------------------------ sections and positions

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	/** Whether each section shows a header row (its title) before its rows. */
	protected boolean hasHeader() {
		return true;
	}

	/** The number of rows of a section. */
	public int getCount(int section) {
		Object[] sections = getSections();
		return section >= 0 && section < sections.length && sections[section] instanceof SectionData
				? ((SectionData) sections[section]).getItemCount() : 0;
	}

	private int rowsOf(int section) {
		return getCount(section) + (hasHeader() ? 1 : 0);
	}

	/** The section and the offset in it of a position; offset -1 is the section's header row. */
	private int[] locate(int position) {
		int count = getSections().length;
		int start = 0;
		for (int s = 0; s < count; s++) {
			int rows = rowsOf(s);
			if (position < start + rows) {
				return new int[] { s, position - start - (hasHeader() ? 1 : 0) };
			}
			start += rows;
		}
		return new int[] { -1, -1 };
	}

	@Override
	public int getDataCount() {
		int count = getSections().length;
		int rows = 0;
		for (int s = 0; s < count; s++) {
			rows += rowsOf(s);
		}
		return rows;
	}

	@Override
	public int getSectionForPosition(int position) {
		return locate(position)[0];
	}

	@Override
	public int getPositionForSection(int section) {
		int start = 0;
		for (int s = 0; s < section && s < getSections().length; s++) {
			start += rowsOf(s);
		}
		return start;
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		if (at[0] < 0) {
			return null;
		}
		return at[1] < 0 ? getSections()[at[0]] : getItem(position, at[0], at[1]);
	}

	/** The row at a position, given its section and offset there. */
	public Object getItem(int position, int section, int offset) {
		return getChildItem(position, section, offset);
	}

	public Object getChildItem(int position, int section, int offset) {
		return null;
	}

	public Object getListChild(int position, int section, int offset) {
		return getItem(position, section, offset);
	}

	public Object getExpandedChild(int position, int section, int offset) {
		return getItem(position, section, offset);
	}

	/** The statistics id of a row of a section; 0 for none. */
	public long getChildItemId(int section, int offset) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// ------------------------------------------------------------------ view types

	@Override
	public int getExtraViewTypeCount() {
		return getChildViewTypeCount();
	}

	/** The number of view types the rows use beyond the loading rows (ids from 3 on). */
	protected int getChildViewTypeCount() {
		return 40;
	}

	@Override
	public int getDataViewType(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? TYPE_SECTION_HEADER : getViewTypeFor(position, at[0], at[1]);
	}

	/** The view type of a row, -1 for none (out of range); header rows are -1 too. */
	public int getViewTypeAt(int position) {
		if (position < 0 || position >= getDataCount()) {
			return -1;
		}
		int[] at = locate(position);
		return at[1] < 0 ? -1 : getViewTypeFor(position, at[0], at[1]);
	}

	protected int getViewTypeFor(int position, int section, int offset) {
		return getChildViewType(position, section, offset);
	}

	protected int getChildViewType(int position, int section, int offset) {
		return getItemViewType3(position, section, offset);
	}

	protected int getItemViewType3(int position, int section, int offset) {
		return TYPE_ITEM;
	}

	// ------------------------------------------------------------------ rows

	@Override
	public BindableView obtainItem(int position, BindableView view) {
		int[] at = locate(position);
		if (at[0] < 0) {
			return null;
		}
		return at[1] < 0 ? getSectionView(position, at[0], view) : createItem(position, at[0], at[1], view);
	}

	protected BindableView createItem(int position, int section, int offset, BindableView view) {
		return getItemView(position, section, offset, view);
	}

	protected BindableView getItemView(int position, int section, int offset, BindableView view) {
		return createItemView(position, section, offset, view);
	}

	protected BindableView createItemView(int position, int section, int offset, BindableView view) {
		return null;
	}

	/** The row of an app card that shows its recommend panel; none by default. */
	protected BindableView getExpandedItemView(int position, int section, int offset, BindableView view) {
		return null;
	}

	/** Fills an app card of a section with its app. */
	protected void bindItemView(int position, AppCardBase view, com.priravan.market.model.AppInfo app) {
	}

	protected BindableView getSectionView(int position, int section, BindableView view) {
		return getGroupItemView(position, section, view);
	}

	protected BindableView getGroupItemView(int position, int section, BindableView view) {
		return createSectionView(position, section, view);
	}

	/** A header row with the section's title. */
	@SuppressWarnings("unchecked")
	protected BindableView createSectionView(int position, int section, BindableView view) {
		SectionHeaderView<S> header = view instanceof SectionHeaderView ? (SectionHeaderView<S>) view
				: new SectionHeaderView<S>(activity, null);
		Object data = getSections()[section];
		header.setSection((S) data);
		header.setTitle(getSectionTitle(section));
		return header;
	}

	// ------------------------------------------------------------------ floating header

	public SectionHeaderProvider<S> createSectionHeader() {
		return createHeader();
	}

	public SectionHeaderProvider<S> createHeader() {
		return createEmptyView();
	}

	public SectionHeaderProvider<S> createEmptyView() {
		return getSectionHeaderProvider();
	}

	public SectionHeaderProvider<S> getSectionHeaderProvider() {
		return new SectionHeaderView<S>(activity, null);
	}

	/** The floating header's view, its provider as its tag. */
	public View createRootView() {
		SectionHeaderProvider<S> header = createSectionHeader();
		View view = header.getRootView();
		if (view != null) {
			view.setTag(header);
		}
		return view;
	}

	/** Whether the list keeps the header of the top section floating over its rows. */
	public boolean hasStickyHeaders() {
		return true;
	}

	/** Whether the floating header draws a line above itself. */
	public boolean isTopLineVisible() {
		return false;
	}

	/** Binds the floating header to the section of the first visible row. */
	public void updateSectionHeader(View header, int firstVisible, int visibleCount) {
		onScrollSectionChanged(header, firstVisible, visibleCount);
	}

	public void onScrollSectionChanged(View header, int firstVisible, int visibleCount) {
	}

	/** Moves the floating header up by offset pixels (0 or less). */
	protected void updateHeaderPosition(View header, int offset) {
	}

	/** The floating header of this list, built on first use. */
	public View getFloatingHeader() {
		if (floatingHeader == null) {
			floatingHeader = createRootView();
		}
		return floatingHeader;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (floatingHeader != null && view instanceof android.widget.ListView) {
			int first = firstVisibleItem - ((android.widget.ListView) view).getHeaderViewsCount();
			if (first >= 0 && first < getDataCount()) {
				updateSectionHeader(floatingHeader, first, visibleItemCount);
				int next = getPositionForSection(getSectionForPosition(first) + 1) - first;
				View nextRow = next > 0 && next < view.getChildCount() ? view.getChildAt(next) : null;
				int height = floatingHeader.getHeight();
				updateHeaderPosition(floatingHeader, nextRow != null && nextRow.getTop() < height
						? nextRow.getTop() - height : 0);
			}
		}
	}

	// ------------------------------------------------------------------ pages

	@Override
	protected int loadItems(int offset, int count) {
		return loadMore(offset, count);
	}

	/** Loads the next page; returns the number of rows it added. */
	protected int loadMore(int offset, int count) {
		return 0;
	}

	@Override
	public boolean isLoadMoreAvailable() {
		return loadMoreEnabled && hasMore();
	}

	@Override
	public int getPreloadThreshold() {
		return getPreloadCount();
	}

	protected int getPreloadCount() {
		return super.getPreloadThreshold();
	}

	/**
	 * Loads a page of sections from start with the entries placed among their rows; the entries
	 * join the list on the UI thread. Returns the status of the load.
	 */
	protected int loadSectionItems(List<S> sections, int start, int pageSize) {
		final List<AppListItem> items = new ArrayList<AppListItem>();
		int status = loadPageItems(sections, items, start, pageSize);
		if (!items.isEmpty()) {
			activity.runOnUi(new Runnable() {
				@Override
				public void run() {
					addItems(items);
				}
			});
		}
		return status;
	}

	/** Fetches a page of sections and the entries placed among them; the request's status. */
	protected int loadPageItems(List<S> sections, List<AppListItem> items, int start, int pageSize) {
		return BaseRequest.STATUS_NO_CONTENT;
	}

	/** How many rows a page of sections is expected to bring; 0 for no hint. */
	protected int getItemCountHint(List<S> sections, int start, int pageSize) {
		return 0;
	}

	/** Places entries among the rows. */
	public void addItems(List<AppListItem> items) {
		assignItemIndices(items);
		addFeedContents(new ArrayList<FeedContent>(items));
	}

	/** Readies the sections entries are placed in, before they join the list. */
	protected void assignItemIndices(List<AppListItem> items) {
	}

	/** Adds entries to show among the rows, each at its position. */
	protected void addFeedContents(List<FeedContent> contents) {
	}

	/** Turns the filter of sections on ({@link #filterSection}). */
	public void setFilterEnabled(boolean enabled) {
		filterEnabled = enabled;
	}

	public boolean isFilterEnabled() {
		return filterEnabled;
	}

	/** With the filter on, whether a section is left out (empty once filtered). */
	protected boolean filterSection(SectionData section) {
		return false;
	}

	@Override
	public View getLoadingView(int position, View convertView, ViewGroup parent) {
		if (convertView instanceof ProgressBar) {
			return convertView;
		}
		ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
		bar.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, activity.dip2px(48f)));
		bar.setForegroundGravity(Gravity.CENTER);
		return bar;
	}

	// ------------------------------------------------------------------ bound rows and refreshes

	/** The rows the list shows now. */
	public List<BindableView> getItems() {
		return getItemsSnapshot();
	}

	public List<BindableView> getBoundViews() {
		return getItems();
	}

	public List<BindableView> getVisibleItems() {
		return getItems();
	}

	@Override
	protected void onItemAttached(BindableView view) {
		super.onItemAttached(view);
		onViewBound(view);
	}

	/** A row was bound to its data. */
	public void onViewBound(BindableView view) {
		if (view instanceof BaseItem) {
			onItemHolderBound((BaseItem<?>) view);
		}
	}

	public void onItemHolderBound(BaseItem<?> item) {
	}

	@Override
	public void onDeferredUpdate() {
		deferUpdate();
	}

	/** Brings the rows up to date once the list stops scrolling. */
	public void deferUpdate() {
	}

	/** Shows the app's rows again, with a new progress value or null. */
	protected void updateByAppId(long appId, Integer value) {
		notifyItemIdChanged(appId, value);
	}

	protected void notifyItemIdChanged(long appId, Integer value) {
		updateAppProgress(appId, value);
	}

	protected void updateAppProgress(long appId, Integer value) {
	}

	protected void refreshItemById(long appId) {
		updateByAppId(appId, null);
	}

	/** Shows the package's rows again, with a new progress value or null. */
	protected void updateByPackageName(String packageName, Integer value) {
		notifyItemTagChanged(packageName, value);
	}

	protected void notifyItemTagChanged(String packageName, Integer value) {
		updatePackageProgress(packageName, value);
	}

	protected void updatePackageProgress(String packageName, Integer value) {
	}

	// ------------------------------------------------------------------ actions and statistics

	/** A tap on a row's action (its download button); by its row under the other name. */
	@Override
	public void onItemAction(BaseItem<?> item) {
		onItemAction((ItemListener<?>) item);
	}

	public void onItemAction(ItemListener<?> item) {
	}

	/**
	 * After a download action on a row: the row may open its panel of recommended apps
	 * (expandRecommend).
	 */
	protected void onDownloadStateChanged(BaseItem<?> row, com.priravan.market.model.AppInfo app, long appId) {
		expandRecommend(row, app, appId);
	}

	protected void expandRecommend(ItemListener<?> row, com.priravan.market.model.AppInfo app, long appId) {
	}

	/** A subscription of an entry of the list finished. */
	public void onSubscribeChanged(FeatureViewHolder.SubscribeEvent event) {
	}

	protected int getItemClickStatId() {
		return 0;
	}

	/** The statistics id of a tap on a row. */
	protected int getHeaderPadding() {
		return getItemClickStatId();
	}

	protected int getActionStatId(int action) {
		return 0;
	}

	/** The statistics id of an action of a row. */
	protected int getLayoutResId(int action) {
		return getActionStatId(action);
	}

	// ---- names the download list uses

	private boolean countByItems;

	/** Whether paging counts the items (true) or the sections (false) that came. */
	public void setCountByItems(boolean countByItems) {
		this.countByItems = countByItems;
	}

	protected boolean isCountByItems() {
		return countByItems;
	}

	/** Whether a page's reply of that status counts as loaded. */
	protected boolean isResponseOk(int status) {
		return status == BaseRequest.STATUS_OK;
	}

	/** The rows the list shows now (getItems), as the download list names them. */
	public List<BindableView> getItemViews() {
		return getItems();
	}

	/** A task was deleted (the download list rebuilds its sections); nothing by default. */
	public void onDownloadDeleted(long id) {
	}

	/** The list position of the first section, after the header rows; 0 by default. */
	protected int getSectionStartPosition(List<S> sections, int headerCount, int footerCount) {
		return 0;
	}
}
