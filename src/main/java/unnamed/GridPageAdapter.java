package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

/**
 * The grid of entries a new-server tab shows over its days (the header {@link ViewFactory} puts
 * over module 4718592's list when the page hands one over).
 */
public class GridPageAdapter extends ServerHeaderView {

	public GridPageAdapter(MarketBaseActivity activity, List<AppListItem> entries) {
		super(activity, entries);
	}
}
