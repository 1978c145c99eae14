package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A picture banner of a feed; a tap opens its target.
 */
public class BannerHolder extends FeatureCard<BannerItem> {

	public BannerHolder(MarketBaseActivity activity, ScrollAwareListAdapter adapter, BannerItem item, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	public BannerItem getBannerItem() {
		return getData();
	}

	@Override
	protected String getImageUrl() {
		BannerItem data = getData();
		return data != null && data.getImageUrl() != null ? data.getImageUrl() : super.getImageUrl();
	}
}
