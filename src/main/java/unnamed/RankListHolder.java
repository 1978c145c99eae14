package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/** The card of a ranked list ({@link RankListInfo}): its title and, below, its first entry's app. */
public class RankListHolder extends FeatureCard<RankListInfo> {

	public RankListHolder(MarketBaseActivity activity, RankListInfo item, boolean topLineVisible) {
		super(activity, item, null, topLineVisible);
	}

	@Override
	protected void bindExtra() {
		SingleAppBanner top = getData().getTopEntry();
		if (top != null && top.getApp() != null && android.text.TextUtils.isEmpty(getData().getSubtitle())) {
			setText(subtitleView, top.getApp().getAppName());
		}
	}
}
