package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

/**
 * An app cell of the left column of the two-column home grid.
 */
public class LeftAppItem extends RecyclableItem {

	public LeftAppItem(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app, int column,
			int sourceType, List<Long> pendingIds) {
		super(activity, adapter, app, column, sourceType, pendingIds);
	}
}
