package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of an app entry of a feed in the small style (item type 26, other styles, of the
 * sectioned lists).
 */
public class ListBannerHeader extends ListFooterView<SingleAppBanner> {

	public ListBannerHeader(MarketBaseActivity activity, AbsListView listView, AppListItem item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
		subtitleView.setMaxLines(1);
	}
}
