package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of an app entry of a feed in the app lists (item type 26, other styles): one line of text.
 */
public class SingleAppChannelHolder2 extends SingleAppChannelHolder {

	public SingleAppChannelHolder2(MarketBaseActivity activity, AbsListView listView, SingleAppBanner item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
		subtitleView.setMaxLines(1);
	}
}
