package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a card entry of a feed ({@link CardBannerInfo}): its picture, title and text.
 */
public class CardBannerHolder extends CategoryHolder {

	public CardBannerHolder(MarketBaseActivity activity, AbsListView listView, ScrollAwareListAdapter adapter,
			CardBannerInfo item, boolean compact, boolean topLineVisible) {
		super(activity, listView, adapter, item, compact, topLineVisible);
	}

	public CardBannerHolder(MarketBaseActivity activity, CardBannerInfo item, ScrollAwareListAdapter adapter,
			boolean topLineVisible) {
		this(activity, null, adapter, item, false, topLineVisible);
	}
}
