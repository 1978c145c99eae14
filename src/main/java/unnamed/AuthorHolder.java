package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of an author of a feed: the avatar, name and introduction.
 */
public class AuthorHolder extends FeatureCard<AuthorInfo> {

	public AuthorHolder(MarketBaseActivity activity, AuthorInfo item, ScrollAwareListAdapter adapter, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}
}
