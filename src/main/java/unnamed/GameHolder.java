package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a game of a feed: the game's picture and what is new in it over its app row.
 */
public class GameHolder extends AppBannerCard<GameListItem> {

	public GameHolder(MarketBaseActivity activity, AbsListView listView, GameListItem item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, item, adapter, topLineVisible);
	}
}
