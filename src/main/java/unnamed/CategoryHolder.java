package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a category of a feed: its icon and name and the icons of some of its apps.
 */
public class CategoryHolder extends FeatureCard<CategoryItem> {

	private AppIconRow appsRow;

	public CategoryHolder(MarketBaseActivity activity, AbsListView listView, ScrollAwareListAdapter adapter,
			CategoryItem item, boolean compact, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	@Override
	protected View createExtraView() {
		appsRow = new AppIconRow(activity);
		return appsRow;
	}

	@Override
	protected void bindExtra() {
		appsRow.setApps(getData().getApps(), 4);
	}
}
