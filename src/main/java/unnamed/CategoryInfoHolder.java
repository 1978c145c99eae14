package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a category of a feed: its icon, name and tags.
 */
public class CategoryInfoHolder extends FeatureCard<CategoryInfo2> {

	public CategoryInfoHolder(MarketBaseActivity activity, CategoryInfo2 item, ScrollAwareListAdapter adapter, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	@Override
	protected void bindExtra() {
		CategoryInfo2 data = getData();
		if (data != null && data.getTags() != null && !data.getTags().isEmpty()) {
			setText(subtitleView, android.text.TextUtils.join("  ", data.getTags()));
		}
	}
}
