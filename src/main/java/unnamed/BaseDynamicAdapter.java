package unnamed;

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

/**
 * A list adapter that pages its data from the server as the user scrolls. Hooks, one name each:
 * {@link #loadPage(List, List, int, int)} fetches the rows from start (in the background) and
 * returns the request's status; {@link #createItemView(int, BindableView)} builds or refills a
 * row; {@link #getActivity()} is the screen, {@link #getDataList()} the rows loaded so far.
 * Paging runs while {@link #setLoadMoreEnabled(boolean)} is on and stops after a page shorter
 * than asked for, an empty (204) answer or a failed request.
 */
public abstract class BaseDynamicAdapter<T> extends ScrollAwareListAdapter implements AdapterView.OnItemClickListener {

	private final MarketBaseActivity activity;
	private final List<T> dataList = new ArrayList<T>();
	private final List<AppListItem> extraList = new ArrayList<AppListItem>();
	private volatile boolean loadFailed;

	public BaseDynamicAdapter(MarketBaseActivity activity, List<? extends T> items, AbsListView listView) {
		this(activity, items, listView, true);
	}

	public BaseDynamicAdapter(MarketBaseActivity activity, List<? extends T> items, AbsListView listView,
			boolean loadMoreEnabled) {
		super(activity);
		this.activity = activity;
		if (items != null) {
			dataList.addAll(items);
		}
		setLoadMoreEnabled(loadMoreEnabled);
		if (listView != null) {
			setListView(listView);
			if (listView instanceof ListView) {
				listView.setOnItemClickListener(this);
			}
		}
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

	protected List<T> getDataList() {
		return dataList;
	}

	protected List<AppListItem> getExtraList() {
		return extraList;
	}

	@Override
	public int getDataCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isLoadMoreAvailable() {
		return loadMoreEnabled && !loadFailed;
	}

	/**
	 * Whether the last page failed to load; a failed page stops paging until {@link #retry()}.
	 */
	public boolean isLoadFailed() {
		return loadFailed;
	}

	public void retry() {
		loadFailed = false;
		setHasMore(true);
		notifyDataSetChanged();
	}

	@Override
	protected int loadItems(int offset, int count) {
		final List<T> page = new ArrayList<T>();
		final List<AppListItem> extras = new ArrayList<AppListItem>();
		final int status = count > 0 ? loadPage(page, extras, offset, count) : 204;
		final int requested = count;
		// The rows are added on the UI thread, before the load's end redraws the list.
		activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				if (status == 200) {
					dataList.addAll(page);
					extraList.addAll(extras);
					if (page.size() < requested) {
						setHasMore(false);
					}
				} else if (status == 204) {
					setHasMore(false);
				} else {
					loadFailed = true;
				}
				onPageLoaded(status, page);
			}
		});
		return page.size();
	}

	/**
	 * Called on the UI thread after each page, with its status and rows.
	 */
	protected void onPageLoaded(int status, List<T> page) {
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
}
