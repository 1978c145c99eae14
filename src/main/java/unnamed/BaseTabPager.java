package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A page of tabs of a screen of its own (a {@link TabPage}) whose pages a subclass builds with
 * these hooks: {@link #setupPage(int, View)} loads a page (in the background),
 * {@link #getPageView(int)} builds it, {@link #onPageSelected(int)} hears the selection,
 * {@link #getPageUiNode(int)} and {@link #getPageExtra(int)} give its analytics nodes.
 * {@link #loadPages()} builds the tabs and pages; {@link #onFirstLoad()} then opens the first
 * one ({@link #loadPage(int, boolean)}).
 */
public abstract class BaseTabPager extends TabPage {

	/**
	 * @param animate whether the pages slide in
	 * @param lazyLoad whether a page loads only when shown
	 */
	public BaseTabPager(MarketBaseActivity activity, boolean animate, boolean lazyLoad) {
		super(activity, animate, lazyLoad);
	}

	/** Builds the tabs and pages, then opens the first page (onFirstLoad). */
	public void loadPages() {
		setSelectedTab(0, false);
		onFirstLoad();
	}

	/** Opens the first page; the first tab by default. */
	protected void onFirstLoad() {
		loadPage(0, false);
	}

	/** Shows the page at index (smooth: it slides in). */
	public void loadPage(int index, boolean smooth) {
		setSelectedTab(index, smooth);
	}

	/** Loads a page's data; runs in the background. */
	public abstract boolean setupPage(int page, View view);

	/** Builds a page once its data is loaded. */
	public abstract View getPageView(int page);

	/** The page at position was selected. */
	public void onPageSelected(int position) {
	}

	/** A page's view is let go. */
	public void onPageDestroyed(int page) {
	}

	public long getPageUiNode(int page) {
		return 0;
	}

	public long getPageExtra(int page) {
		return 0;
	}

	/** The screen went to the background. */
	public void onPause() {
	}

	@Override
	public boolean bindPageView(int index, View view) {
		return setupPage(index, view);
	}

	@Override
	public View createPageView(int index) {
		return getPageView(index);
	}

	@Override
	public void onPageChanged(int position) {
		onPageSelected(position);
	}

	@Override
	public void destroyPageView(int index) {
		onPageDestroyed(index);
	}

	@Override
	public long getTabItemId(int position) {
		return getPageUiNode(position);
	}

	@Override
	public long getTabItemKey(int position) {
		return getPageExtra(position);
	}
}
