package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

/**
 * A paged list of plain rows (gifts, drafts): a {@link BaseDynamicAdapter} whose subclass fetches
 * a page with {@link #getTotalCount} and builds a row with {@link #createItemView}.
 */
public abstract class ListAdapterBase<T> extends BaseDynamicAdapter<T> {

	protected final MarketBaseActivity baseActivity;

	public ListAdapterBase(MarketBaseActivity activity, List<? extends T> items, AbsListView listView) {
		super(activity, items, listView);
		this.baseActivity = activity;
	}

	/**
	 * Fetches count rows from start into items (on a background thread); returns the request's
	 * status, as {@link BaseDynamicAdapter#loadPage} does.
	 */
	protected abstract int getTotalCount(List<T> items, List<AppListItem> extras, int start, int count);

	@Override
	protected int loadPage(List<T> items, List<AppListItem> extras, int start, int count) {
		return getTotalCount(items, extras, start, count);
	}
}
