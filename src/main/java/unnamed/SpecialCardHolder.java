package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a notice entry of a feed ({@link SpecialCardInfo}, item type 38) in the sectioned
 * lists.
 */
public class SpecialCardHolder extends NoticeHolder {

	public SpecialCardHolder(MarketBaseActivity activity, SpecialCardInfo item, ScrollAwareListAdapter adapter,
			boolean topLineVisible, int style) {
		super(activity, item, adapter, topLineVisible, style);
	}
}
