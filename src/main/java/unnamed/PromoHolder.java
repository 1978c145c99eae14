package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The promotion card of a feed for a forum: its picture and summary.
 */
public class PromoHolder extends FeatureCard<ForumCardInfo> {

	public PromoHolder(MarketBaseActivity activity, ForumCardInfo item, ScrollAwareListAdapter adapter, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}
}
