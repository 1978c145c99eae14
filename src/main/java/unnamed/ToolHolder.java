package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a tool entry of a feed ({@link ToolItem}, item type 44): its title, picture and
 * text; a tap opens the tool.
 */
public class ToolHolder extends FeatureCard<ToolItem> {

	public ToolHolder(MarketBaseActivity activity, ToolItem item, ScrollAwareListAdapter adapter,
			boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}
}
