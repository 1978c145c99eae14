package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A header of a list that only keeps a gap above the rows: the entry it stands for shows no card of its own.
 */
public class SpacerView extends ListHeaderView implements EmptyView {

	public SpacerView(MarketBaseActivity activity, AbsListView listView, FolderItem folder, AppListItem item, int headerId,
			ScrollAwareListAdapter adapter, Object listener) {
		super(activity, listView, folder, item, headerId, adapter, listener);
	}
}
