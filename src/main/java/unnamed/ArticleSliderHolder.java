package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a group of article banners in the slider layouts (layout types 1 and 2 of item type
 * 9): a taller pager.
 */
public class ArticleSliderHolder extends ArticleHolder {

	public ArticleSliderHolder(MarketBaseActivity activity, ArticleInfo item, ScrollAwareListAdapter adapter,
			boolean topLineVisible, ItemIdSource idSource) {
		super(activity, item, adapter, topLineVisible, idSource);
	}

	@Override
	protected int getPageHeight() {
		return activity.dip2px(180f);
	}
}
