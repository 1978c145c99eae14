package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a tool entry of a feed ({@link SearchCardInfo}, item type 44) in the sectioned lists.
 */
public class SearchCardHolder extends ToolHolder {

	public SearchCardHolder(MarketBaseActivity activity, SearchCardInfo item, ScrollAwareListAdapter adapter,
			boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}
}
