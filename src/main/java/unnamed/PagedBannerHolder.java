package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The banner pager of a feed in its paged layouts (layout styles 1 and 2 of item types 8 and 9):
 * a taller pager.
 */
public class PagedBannerHolder extends MultiRowBannerHolder {

	public PagedBannerHolder(MarketBaseActivity activity, MultiRowBanner item, ScrollAwareListAdapter adapter,
			boolean topLineVisible, IdProvider idProvider) {
		super(activity, item, adapter, topLineVisible, idProvider);
	}

	@Override
	protected int getPageHeight() {
		return activity.dip2px(180f);
	}
}
