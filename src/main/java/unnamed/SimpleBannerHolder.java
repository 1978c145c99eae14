package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a game entry of a feed ({@link SimpleBannerInfo}, item type 23) in the app lists.
 */
public class SimpleBannerHolder extends GameHolder {

	public SimpleBannerHolder(MarketBaseActivity activity, AbsListView listView, SimpleBannerInfo item,
			boolean compact, boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
	}
}
