package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a card entry of a feed ({@link CollectionCardInfo}, item type 25) in the sectioned
 * lists.
 */
public class CollectionCardHolder extends CategoryHolder {

	public CollectionCardHolder(MarketBaseActivity activity, AbsListView listView, ScrollAwareListAdapter adapter,
			CollectionCardInfo item, boolean compact, boolean topLineVisible) {
		super(activity, listView, adapter, item, compact, topLineVisible);
	}
}
