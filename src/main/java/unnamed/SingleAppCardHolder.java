package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of an app entry in the small style (item type 26, styles other than 1 and 4): the app's row with the entry's title.
 */
public class SingleAppCardHolder extends SingleAppHolder {

	public SingleAppCardHolder(MarketBaseActivity activity, AbsListView listView, SingleAppBanner item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
	}

	@Override
	protected String getImageUrl() {
		return null;
	}
}
