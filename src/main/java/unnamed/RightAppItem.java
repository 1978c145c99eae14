package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

/**
 * An app cell of the right column of the two-column home grid.
 */
public class RightAppItem extends RecyclableItem {

	public RightAppItem(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app, int column,
			int sourceType, List<Long> pendingIds) {
		super(activity, adapter, app, column, sourceType, pendingIds);
	}
}
