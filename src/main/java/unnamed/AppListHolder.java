package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of an app entry of a feed that has a subtitle (item types 1 and 2 of the sectioned
 * lists): the subtitle shows under the title.
 */
public class AppListHolder<T extends SingleAppBanner> extends AppRowHolder<T> {

	@SuppressWarnings("unchecked")
	public AppListHolder(MarketBaseActivity activity, AbsListView listView, AppListItem item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, (T) asBanner(item), adapter, topLineVisible);
	}
}
