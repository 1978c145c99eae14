package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a collection of a feed: its picture and title.
 */
public class CollectionHolder extends FeatureCard<CollectionItem> {

	public CollectionHolder(MarketBaseActivity activity, CollectionItem item, ScrollAwareListAdapter adapter, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}
}
