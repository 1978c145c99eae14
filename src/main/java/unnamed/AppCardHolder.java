package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a single-app banner of a feed (item types 1 and 2) in the card layout.
 */
public class AppCardHolder extends AppItemHolder {

	public AppCardHolder(MarketBaseActivity activity, AbsListView listView, SingleAppBanner item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
	}
}
