package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of an app entry of a feed in the large style (item type 26, style 1, of the sectioned
 * lists), and the base of the feeds' single-app cards that take their entry after they are built
 * ({@link #bindItem}).
 */
public class ListFooterView<T extends SingleAppBanner> extends AppRowHolder<T> {

	protected ListFooterView(MarketBaseActivity activity, T item, ScrollAwareListAdapter adapter,
			boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	@SuppressWarnings("unchecked")
	public ListFooterView(MarketBaseActivity activity, AbsListView listView, AppListItem item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		this(activity, (T) asBanner(item), adapter, topLineVisible);
	}

	/** Shows this entry. */
	@SuppressWarnings("unchecked")
	public void bindItem(AppListItem item) {
		setData((T) asBanner(item));
	}
}
