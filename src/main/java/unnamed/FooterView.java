package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The footer a list shows below its rows: the card of one list entry, as {@link ListHeaderView} shows it above them.
 */
public class FooterView extends ListHeaderView {

	public FooterView(MarketBaseActivity activity, AbsListView listView, FolderItem folder, AppListItem item, int headerId,
			ScrollAwareListAdapter adapter, Object listener) {
		super(activity, listView, folder, item, headerId, adapter, listener);
	}
}
