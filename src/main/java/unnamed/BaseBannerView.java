package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A list row or banner built in code around one data item, optionally inside a list adapter (the
 * data, activity, adapter and position of {@link BaseGuideView}). Subclasses build their views and
 * implement BindableView; hooks {@link #onShow()} and {@link #onHide()} follow the page being
 * shown, {@link #onPause()} and {@link #onResume()} the screen, {@link #refresh()} redraws.
 */
public abstract class BaseBannerView<T> extends BaseGuideView<T> {

	public BaseBannerView(MarketBaseActivity activity, T data) {
		this(activity, data, null);
	}

	public BaseBannerView(MarketBaseActivity activity, T data, ScrollAwareListAdapter adapter) {
		super(activity, data, adapter);
	}

	/** ignorePickup: the view does not take the list's pick-up (the row that is picked). */
	public BaseBannerView(MarketBaseActivity activity, T data, ScrollAwareListAdapter adapter, boolean ignorePickup) {
		super(activity, data, adapter);
		this.ignorePickup = ignorePickup;
	}

	private boolean ignorePickup;

	/** Asks for the view's icon (registerImageLoader calls it); nothing by default. */
	public void bindIcon() {
	}

	/** Loads the view's icon again; nothing by default. */
	public void loadIcon() {
	}

	/** The statistics path of the downloads started from the view. */
	public String getSourcePath() {
		return Analytics.getPath();
	}

	/** The list shows the row: its pictures load (registerImageLoader). */
	public void bind() {
		registerImageLoader();
	}

	/** The list let the row go: its pictures stop loading (unregisterImageLoader). */
	public void unbind() {
		unregisterImageLoader();
	}

	/** Starts loading the row's pictures through the ImageLoader (bindIcon). */
	public void registerImageLoader() {
		bindIcon();
	}

	public void unregisterImageLoader() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void refresh() {
	}

	/** Redraws every part (refresh), as the banner panels name it. */
	public void refreshAll() {
		refresh();
	}

	/** Lets go of what the view holds for its rows (their pictures, their listeners). */
	public void releaseItems() {
	}

	/** A picture the view asked for (by its path) arrived. */
	public void setImage(Object path, android.graphics.drawable.Drawable image) {
	}

	public android.content.Context getContext() {
		return activity;
	}

	public android.content.res.Resources getResources() {
		return activity.getResources();
	}
}
