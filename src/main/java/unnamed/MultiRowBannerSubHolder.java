package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The low variant of the turning banner of a feed (layout 1 of {@link MultiRowBanner}): the same
 * pager in half the height.
 */
public class MultiRowBannerSubHolder extends MultiRowBannerHolder {

	public MultiRowBannerSubHolder(MarketBaseActivity activity, MultiRowBanner item, ScrollAwareListAdapter adapter,
			boolean topLineVisible, IdProvider idProvider) {
		super(activity, item, adapter, topLineVisible, idProvider);
	}

	@Override
	protected int getPageHeight() {
		return activity.dip2px(80f);
	}
}
