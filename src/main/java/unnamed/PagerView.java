package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A list header that holds a card in a pager.
 */
public class PagerView extends ListHeaderView {

	public PagerView(MarketBaseActivity activity, AbsListView listView, FolderItem folder, AppListItem item,
			int headerId, ScrollAwareListAdapter adapter, Object listener) {
		super(activity, listView, folder, item, headerId, adapter, listener);
	}
}
