package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

/**
 * An app cell of the two-column home grid, kept in a pool of ready cells so that the grid does not
 * build one while it scrolls; the column says which side of the grid it shows on.
 */
public abstract class RecyclableItem extends AppCardBase {

	private final int column;

	public RecyclableItem(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app, int column,
			int sourceType, List<Long> pendingIds) {
		super(activity, adapter, app, sourceType, pendingIds);
		this.column = column;
		int padding = activity.dip2px(4f);
		getContentView().setPadding(column == 0 ? padding * 2 : padding, padding,
				column == 0 ? padding : padding * 2, padding);
	}
}
