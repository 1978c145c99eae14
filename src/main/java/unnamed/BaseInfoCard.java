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

	// ---- names the forum cards use

	/** {@link #onAttached()}, as the forum cards name it; nothing by default. */
	public void onAttach() {
	}

	/** {@link #onDetached()}, as the forum cards name it; nothing by default. */
	public void onDetach() {
	}

	/** Shows again whether the user follows what the card stands for; nothing by default. */
	public void refreshFollow() {
	}

	/** The card's follow button was tapped; nothing by default. */
	public void onFollowClick() {
	}

	// ---- names the topic cards use

	/** The screen (getActivity), as the banner card names it. */
	public MarketBaseActivity getMarketActivity() {
		return getActivity();
	}

	/** The context views of the card are made in (the screen). */
	public android.content.Context getItemContext() {
		return getActivity();
	}

	/** The same as getItemContext, for reading resources. */
	public android.content.Context getResourceContext() {
		return getActivity();
	}

	/** The same as getItemContext, as the topic rows name it. */
	public android.content.Context getThemedContext() {
		return getActivity();
	}

	/** The same as getItemContext, as the three-app card names it. */
	public android.content.Context getViewContext() {
		return getActivity();
	}

	/** The list adapter the card is a row of, or null. */
	public ScrollAwareListAdapter getOwner() {
		return getAdapter();
	}

	/** A view over a picture of the card that shows the card pressed (it lets the taps through). */
	protected android.view.View getCoverView() {
		android.view.View cover = new android.view.View(getActivity());
		cover.setBackgroundResource(com.doki.anzhi.R.drawable.bg_banner_cover);
		cover.setDuplicateParentStateEnabled(true);
		return cover;
	}

	/** The same as getCoverView, as the three-app card names it. */
	protected android.view.View createCoverView() {
		return getCoverView();
	}

	/** How the apps of the card came to the list, for their downloads' statistics (0: a list's card). */
	protected int getSourceType() {
		return 0;
	}

	/** The same as getSourceType, as the banner card names it. */
	protected int getDownloadSource() {
		return getSourceType();
	}

	/** The same as getSourceType, as the three-app card names it. */
	protected int getStatSource() {
		return getSourceType();
	}

	/**
	 * Styles the card's button and progress bar for the button state (1 and 6: the progress shows;
	 * 4: open, in the open colours; else the download colours).
	 */
	protected void applyButtonStyle(int state, android.widget.TextView button,
			com.priravan.market.ui.widget.MarketProgressBar progressBar) {
		MarketBaseActivity activity = getActivity();
		if (button != null) {
			button.setBackgroundDrawable(activity.getDrawableRes(state == 4 ? com.doki.anzhi.R.drawable.btn_bg_details_download_yellow
					: com.doki.anzhi.R.drawable.feautred_btn_new));
			button.setTextColor(activity.getColorList(com.doki.anzhi.R.color.featured_btn_txt_new));
		}
		if (progressBar != null) {
			progressBar.setProgressTextColor(activity.loadColor(com.doki.anzhi.R.color.featured_btn_txt_new));
		}
	}

	/** The same as applyButtonStyle, as the topic rows name it. */
	protected void applyOptStyle(int state, android.widget.TextView button,
			com.priravan.market.ui.widget.MarketProgressBar progressBar) {
		applyButtonStyle(state, button, progressBar);
	}

	/** Shows the card's data again (refresh calls it). */
	public void refreshView() {
	}

	/** Shows the download state of the card's apps again (refresh calls it). */
	protected void refreshState() {
	}

	/** The card became a row of its list (bind calls it). */
	public void onAttached() {
		onAttach();
	}

	/** The list let the card's row go (unbind calls it). */
	public void onDetached() {
		onDetach();
	}

	/** Loads the card's pictures again (registerImageLoader calls it). */
	public void refreshAllImages() {
	}

	/** Stops loading the card's pictures (unregisterImageLoader calls it). */
	public void unbindImages() {
	}

	@Override
	public void refresh() {
		refreshView();
		refreshState();
	}

	@Override
	public void bind() {
		super.bind();
		onAttached();
	}

	@Override
	public void unbind() {
		super.unbind();
		onDetached();
	}

	@Override
	public void registerImageLoader() {
		refreshAllImages();
	}

	@Override
	public void unregisterImageLoader() {
		unbindImages();
	}
}
