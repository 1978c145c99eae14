package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a game entry of a feed ({@link SubjectListInfo}, item type 23) in the sectioned
 * lists.
 */
public class SubjectListHolder extends GameHolder {

	public SubjectListHolder(MarketBaseActivity activity, AbsListView listView, SubjectListInfo item,
			boolean compact, boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
	}
}
