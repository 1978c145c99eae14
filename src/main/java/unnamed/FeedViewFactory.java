package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * Builds the card of a group of subscriptions of a feed (item types 27 and 28) for the sectioned
 * lists, as {@link EntryViewFactory} does for the app lists.
 */
public class FeedViewFactory {

	private FeedViewFactory() {
	}

	public static BindableView create(MarketBaseActivity activity, AbsListView listView, TabPage tabPage, Object item,
			BindableView view, int position, MultiRowBannerHolder.IdProvider ids) {
		return EntryViewFactory.createView(activity, listView, tabPage, item, view, position, ids);
	}
}
