package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of an app entry of a feed in the app lists (item type 26, style 1; the base of the
 * other app-entry cards there): {@link #bindBanner} shows an entry.
 */
public class SingleAppChannelHolder extends SingleAppHolder {

	public SingleAppChannelHolder(MarketBaseActivity activity, AbsListView listView, SingleAppBanner item,
			boolean compact, boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
	}

	public void bindBanner(SingleAppBanner banner) {
		setData(banner);
	}
}
