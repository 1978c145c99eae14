package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a single-app banner of a feed that plays its picture in the header of a list.
 */
public class AppBannerHolder extends AppItemHolder {

	public AppBannerHolder(MarketBaseActivity activity, AbsListView listView, SingleAppBanner item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
	}
}
