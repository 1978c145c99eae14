package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the RecyclerView adapters of the forum lists: the items, an optional header row (the
 * views given to {@link #addHeaderView(View)}, stacked) above them and an optional footer row
 * ({@link #setFooterView(View)}) below. Subclasses give the kind of an item
 * ({@link #getItemType(int)}), make a holder for a kind ({@link #createItemViewHolder}) and fill it
 * ({@link #bindViewHolder}); positions handed to them count items only.
 * <p>
 * A paged list gives its pages with {@link #countItems(List, int, int)}: when the last item
 * shows, the next page loads in the background ({@link #loadMore()}) and its items that are not
 * {@link #isSameItem the same} as loaded ones are added; a page that adds rows of its own besides
 * the paged ones counts them in {@link #countResourceItems()}. A grid gives its columns with
 * {@link #getSpanCount()} and the columns of an item with {@link #getSpanSize(int, int)}.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEADER = Integer.MIN_VALUE;
	private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

	protected final MarketBaseActivity activity;
	protected final Context context;
	private final List<T> items = new ArrayList<T>();
	protected LinearLayout headerView;
	protected View footerView;

	public BaseListAdapter(MarketBaseActivity host, List<T> items) {
		this.activity = host;
		this.context = host;
		if (items != null) {
			this.items.addAll(items);
		}
	}

	private volatile boolean loading;
	private boolean hasMore = true;
	private int generation;

	public MarketBaseActivity getHost() {
		return activity;
	}

	public List<T> getItems() {
		return items;
	}

	/** Shows these items instead of the current ones. */
	public void setData(List<T> data) {
		generation++;
		loading = false;
		hasMore = true;
		items.clear();
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
	}

	/** The item at an item position, or null. */
	public Object getItemAt(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	/** Whether two items are one (a page's item that the list holds already is left out). */
	public boolean isSameItem(T item1, T item2) {
		return false;
	}

	/**
	 * Fetches count items from start into dest; runs in the background. Returns the status: 200
	 * loaded, 204 nothing more (the default: no paging), other failed.
	 */
	protected int countItems(List<T> dest, int start, int count) {
		return BaseRequest.STATUS_NO_CONTENT;
	}

	/** How many loaded items came besides the paged ones; the next page starts after the rest. */
	protected int countResourceItems() {
		return 0;
	}

	public int getPageSize() {
		return 20;
	}

	/** The columns of the grid the list shows in. */
	public int getSpanCount() {
		return 1;
	}

	/** The columns the item at an item position takes. */
	public int getSpanSize(int position, int viewType) {
		return getSpanCount();
	}

	/**
	 * Loads the next page in the background, unless one is loading or the last one was empty.
	 */
	public void loadMore() {
		if (loading || !hasMore) {
			return;
		}
		loading = true;
		final int start = items.size() - countResourceItems();
		final int gen = generation;
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final List<T> page = new ArrayList<T>();
				int status;
				try {
					status = countItems(page, start, getPageSize());
				} catch (RuntimeException e) {
					Logger.error(e);
					status = BaseRequest.STATUS_BAD_REPLY;
				}
				final int result = status;
				activity.runOnUi(new Runnable() {
					@Override
					public void run() {
						if (gen != generation) {
							return;
						}
						loading = false;
						if (result == BaseRequest.STATUS_OK) {
							for (T item : page) {
								boolean known = false;
								for (int i = 0; !known && i < items.size(); i++) {
									known = isSameItem(items.get(i), item);
								}
								if (!known) {
									items.add(item);
								}
							}
							notifyDataSetChanged();
						} else if (result == BaseRequest.STATUS_NO_CONTENT) {
							hasMore = false;
						}
					}
				});
			}
		});
	}

	/** The kind of the item at an item position. */
	public abstract int getItemType(int position);

	/** How many kinds of items there are. */
	public int getViewTypeCount() {
		return 1;
	}

	protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

	protected abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType);

	public void addHeaderView(View view) {
		if (headerView == null) {
			headerView = new LinearLayout(activity);
			headerView.setOrientation(LinearLayout.VERTICAL);
			headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (view.getParent() == null) {
			headerView.addView(view);
		}
		updateHeaderFooter();
	}

	/**
	 * Makes the header view the ad header: it stays on top of the other header views.
	 */
	public void setAdHeader(View view) {
		if (headerView != null && view.getParent() == headerView && headerView.indexOfChild(view) > 0) {
			headerView.removeView(view);
			headerView.addView(view, 0);
			updateHeaderFooter();
		}
	}

	public void removeHeaderView(View view) {
		if (headerView != null) {
			headerView.removeView(view);
			updateHeaderFooter();
		}
	}

	public void setFooterView(View view) {
		footerView = view;
		updateHeaderFooter();
	}

	/** Shows the header and footer rows as they are now. */
	public void updateHeaderFooter() {
		notifyDataSetChanged();
	}

	/** The rows above the items (0 or 1: the header row holds all header views). */
	public int getHeaderViewCount() {
		return getHeaderCount();
	}

	protected int getHeaderCount() {
		return headerView != null ? 1 : 0;
	}

	protected int getFooterCount() {
		return footerView != null ? 1 : 0;
	}

	@Override
	public int getItemCount() {
		return getHeaderCount() + items.size() + getFooterCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (position < getHeaderCount()) {
			return TYPE_HEADER;
		}
		int index = position - getHeaderCount();
		return index < items.size() ? getItemType(index) : TYPE_FOOTER;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
			FrameHolder holder = new FrameHolder(new android.widget.FrameLayout(activity));
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return holder;
		}
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);
		if (holder instanceof FrameHolder) {
			((FrameHolder) holder).show(type == TYPE_HEADER ? headerView : footerView);
		} else {
			bindViewHolder(holder, position - getHeaderCount(), type);
			if (position - getHeaderCount() == items.size() - 1) {
				loadMore();
			}
		}
	}

	/** Holds the header or footer view. */
	private static class FrameHolder extends RecyclerView.ViewHolder {
		FrameHolder(View view) {
			super(view);
		}

		void show(View content) {
			android.widget.FrameLayout frame = (android.widget.FrameLayout) itemView;
			if (content != null && content.getParent() != frame) {
				if (content.getParent() instanceof ViewGroup) {
					((ViewGroup) content.getParent()).removeView(content);
				}
				frame.removeAllViews();
				frame.addView(content);
			}
		}
	}
}
