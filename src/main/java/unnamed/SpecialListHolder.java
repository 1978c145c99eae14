package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of an event entry of a feed ({@link SpecialListInfo}, item type 39) in the sectioned
 * lists.
 */
public class SpecialListHolder extends EventHolder {

	public SpecialListHolder(MarketBaseActivity activity, SpecialListInfo item, ScrollAwareListAdapter adapter,
			boolean topLineVisible, int style) {
		super(activity, item, adapter, topLineVisible, style);
	}
}
