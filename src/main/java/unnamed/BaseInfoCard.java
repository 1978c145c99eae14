package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A card of a feed list (a banner, topic, group or forum card) built around one data item. A card
 * that starts a block of the list draws a divider line above itself
 * ({@link #setTopLineVisible(boolean)}). Cards that load ratings for an app report them to the
 * list's {@link ItemViewListener}.
 */
public abstract class BaseInfoCard<T> extends BaseBannerView<T> implements BindableView {

	/** Hears what a card loaded for the app at a position. */
	public interface ItemViewListener {
		default void onRatingChanged(int position, long id, RatingInfo info) {
			onRecommendLoaded(position, id, info);
		}

		/** The same, as the app lists name it. */
		default void onRecommendLoaded(int position, long id, RatingInfo info) {
		}
	}

	private boolean topLineVisible;
	private ItemViewListener itemViewListener;

	public BaseInfoCard(MarketBaseActivity activity, T data) {
		super(activity, data);
	}

	public BaseInfoCard(MarketBaseActivity activity, T data, ScrollAwareListAdapter adapter, boolean topLineVisible) {
		super(activity, data, adapter);
		this.topLineVisible = topLineVisible;
	}

	public boolean isTopLineVisible() {
		return topLineVisible;
	}

	public void setTopLineVisible(boolean visible) {
		this.topLineVisible = visible;
	}

	public ItemViewListener getItemViewListener() {
		return itemViewListener;
	}

	public void setItemViewListener(ItemViewListener listener) {
		this.itemViewListener = listener;
	}

	// The same calls under the names other lists give them.

	public void setShowTopLine(boolean visible) {
		setTopLineVisible(visible);
	}

	public void setShowDivider(boolean visible) {
		setTopLineVisible(visible);
	}

	public void updateViews() {
		refresh();
	}

	public void refreshImage() {
		refresh();
	}

	public void bindViews() {
		refresh();
	}

	public void loadContent() {
		refresh();
	}

	public void showContent() {
		refresh();
	}

	public void refreshContent() {
		refresh();
	}

	public void startShow() {
		onShow();
	}

	/** Starts or stops what the card plays by itself (its pager, its video). */
	public void setActive(boolean active) {
		if (active) {
			onShow();
		} else {
			onHide();
		}
	}

	/** The statistics id of a tap on the part at index; 0 for none. */
	public long getItemStatId(int index) {
		return 0;
	}
}
