package unnamed;

import android.widget.BaseAdapter;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A compact app row of a discover group (style 2): a small icon, the name and the follower count.
 */
public class AppItemViewC extends AppItemViewA {

	public AppItemViewC(MarketBaseActivity activity, AppItemData data, BaseAdapter adapter, int groupType) {
		super(activity, data, adapter, groupType);
	}

	@Override
	protected int getIconSize() {
		return activity.dip2px(32f);
	}
}
