package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.model.AreaItemInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * A row of an app's area on its detail page and in the code list of the area screen: the item's
 * title, with its time and description below.
 */
public class AreaItemView extends BaseItem<AreaItemInfo> {

	public AreaItemView(MarketBaseActivity activity, AreaItemInfo info) {
		this(activity, null, info);
	}

	public AreaItemView(Context context, ScrollAwareListAdapter adapter, AreaItemInfo info) {
		super((MarketBaseActivity) context, adapter, info);
	}

	@Override
	public View createIconView() {
		return null;
	}

	/** Shows the item's values. */
	public void refresh() {
		getRootView();
		AreaItemInfo info = getData();
		setTitle(info.getTitle());
		setSubtitle(info.getTime());
		setExtraText(info.getDescription());
	}

	/** The same as refresh. */
	public void refreshView() {
		refresh();
	}

	@Override
	public void onClick(View v) {
	}
}
