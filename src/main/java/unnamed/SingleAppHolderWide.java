package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The wide card of an app entry (item type 29): a picture across the list above the app's row.
 */
public class SingleAppHolderWide extends SingleAppHolder {

	public SingleAppHolderWide(MarketBaseActivity activity, AbsListView listView, SingleAppBanner item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
	}
}
