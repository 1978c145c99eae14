package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of an event of a feed (item type 33): the event's picture and text over the row of the
 * app it is for.
 */
public class ActivityHolder extends AppBannerCard<ActivityInfo> {

	public ActivityHolder(MarketBaseActivity activity, AbsListView listView, ActivityInfo item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, item, adapter, topLineVisible);
	}
}
