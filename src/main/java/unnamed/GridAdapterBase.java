package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the adapters that show their items as cells of a grid: each cell is a
 * {@link BindableView} made by {@link #createItemView}, reused when the grid recycles it; the
 * cells bound now are kept for refreshes. Taps reach {@link #onItemClick}.
 */
public abstract class GridAdapterBase<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final MarketBaseActivity owner;
	private final GridView grid;
	private final boolean emptyViewAllowed;
	private final List<BindableView> itemViews = new ArrayList<BindableView>();

	public GridAdapterBase(MarketBaseActivity owner, List<T> items, GridView grid, boolean emptyViewAllowed) {
		this.owner = owner;
		this.grid = grid;
		this.emptyViewAllowed = emptyViewAllowed;
		grid.setOnItemClickListener(this);
	}

	/** The cell of a position; view is the recycled cell or null. */
	protected abstract BindableView createItemView(int position, BindableView view);

	public abstract int getItemCount();

	/** Whether an empty list shows the view of {@link #getEmptyView}. */
	public abstract boolean showsEmptyView();

	public abstract View getEmptyView(int itemPosition, View view, ViewGroup parent);

	/** The kind of a cell, by its position and its row. */
	protected abstract int getRowType(int position, int rowPosition);

	/** How many items a page of a paged list holds. */
	protected abstract int getTotalCount(List<T> items, List<AppListItem> specialItems, int position, int pageSize);

	@Override
	public int getCount() {
		int count = getItemCount();
		return count == 0 && emptyViewAllowed && showsEmptyView() ? 1 : count;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemCount() == 0 ? IGNORE_ITEM_VIEW_TYPE : getRowType(position, position / Math.max(1, grid.getNumColumns()));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemCount() == 0) {
			return getEmptyView(position, convertView, parent);
		}
		BindableView old = convertView == null ? null : (BindableView) convertView.getTag();
		if (old != null) {
			old.unbind();
			itemViews.remove(old);
		}
		BindableView item = createItemView(position, old);
		if (item == null) {
			return new View(owner);
		}
		item.getRootView().setTag(item);
		item.bind();
		itemViews.add(item);
		return item.getRootView();
	}

	/** The cells bound now. */
	public List<BindableView> getItemViews() {
		return new ArrayList<BindableView>(itemViews);
	}

	public MarketBaseActivity getOwner() {
		return owner;
	}

	/** Redraws every cell (on the UI thread). */
	public void refreshAll() {
		owner.refreshAdapter(this);
	}

	public AppManager getAppManager() {
		return AppManager.getInstance(owner);
	}

	public DownloadManager getDownloadManager() {
		return DownloadManager.getInstance(owner);
	}
}
