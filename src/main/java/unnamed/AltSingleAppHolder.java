package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of an app entry of a feed (item type 26) in its other layouts.
 */
public class AltSingleAppHolder extends SingleAppHolder {

	public AltSingleAppHolder(MarketBaseActivity activity, AbsListView listView, AppListItem item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
	}
}
