package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a single-app banner of a feed with a picture (item types 1 and 2, row 13 of the app
 * lists): the banner's picture over the app's row.
 */
public class AppAdView extends SingleAppHolder {

	public AppAdView(MarketBaseActivity activity, AbsListView listView, SingleAppBanner item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
	}
}
