package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a feed entry built around one app ({@link SingleAppBanner}): the entry's picture
 * and text over the app's row; the base of the app cards of the feeds (single-app banners of item
 * types 1 and 2 without a badge are shown by it as it is). Lists override
 * {@link #getItemId(int)} to give the statistics id of a tap on a part of the card.
 */
public class AppItemHolder extends ListFooterView<SingleAppBanner> {

	private final AbsListView listView;
	private boolean pinned;

	public AppItemHolder(MarketBaseActivity activity, AbsListView listView, SingleAppBanner item,
			ScrollAwareListAdapter adapter) {
		this(activity, listView, item, false, false, adapter);
	}

	/**
	 * @param compact a lower card with one line of the entry's text
	 * @param topLineVisible whether the card draws the divider above itself
	 */
	public AppItemHolder(MarketBaseActivity activity, AbsListView listView, SingleAppBanner item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, item, adapter, topLineVisible);
		this.listView = listView;
		if (compact) {
			subtitleView.setMaxLines(1);
		}
	}

	/** The height of a card in a grid whose rows are not laid out yet: half the grid's width. */
	public static int measureHeight(MarketBaseActivity activity, AbsListView grid) {
		int width = grid != null && grid.getMeasuredWidth() > 0 ? grid.getMeasuredWidth() : activity.getScreenWidth();
		return width / 2;
	}

	public AbsListView getListView() {
		return listView;
	}

	public boolean isPinned() {
		return pinned;
	}

	/** Marks a card that stays at the top of its list. */
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	/** The video the card plays: none, an app card shows a picture. */
	public VideoInfo getVideoInfo() {
		return null;
	}
}
