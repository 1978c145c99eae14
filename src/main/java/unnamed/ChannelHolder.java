package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a channel of a feed: its picture and name; a tap opens the channel.
 */
public class ChannelHolder extends FeatureCard<AppCardInfo> {

	public ChannelHolder(MarketBaseActivity activity, AppCardInfo item, ScrollAwareListAdapter adapter, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}
}
