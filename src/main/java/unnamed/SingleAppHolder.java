package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of an app entry of a feed in the large style (item type 26, style 1): the entry's
 * picture and text over the app's row.
 */
public class SingleAppHolder extends AppItemHolder {

	public SingleAppHolder(MarketBaseActivity activity, AbsListView listView, SingleAppBanner item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
	}

	public SingleAppHolder(MarketBaseActivity activity, AbsListView listView, SingleAppBanner item,
			ScrollAwareListAdapter adapter) {
		this(activity, listView, item, false, false, adapter);
	}

	/** The card of an entry that is not a single-app banner yet (its app as {@link AppListItem#getAppInfo()}). */
	public SingleAppHolder(MarketBaseActivity activity, AbsListView listView, AppListItem item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		this(activity, listView, asBanner(item), compact, topLineVisible, adapter);
	}
}
