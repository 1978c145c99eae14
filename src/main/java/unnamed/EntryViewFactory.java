package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * Builds the card of a group of subscriptions of a feed (item types 27 and 28) for the app lists,
 * as {@link FeatureAppListAdapter#createSubscribeGroupView} does; view is the card built before,
 * refilled when it is one.
 */
public class EntryViewFactory {

	private EntryViewFactory() {
	}

	public static BindableView createView(MarketBaseActivity activity, AbsListView listView, TabPage tabPage,
			Object item, BindableView view, int position, MultiRowBannerHolder.IdProvider ids) {
		return FeatureAppListAdapter.createSubscribeGroupView(activity, listView, tabPage, item, view, position, ids);
	}
}
