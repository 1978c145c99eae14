package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A page of tabs for a screen of its own (a {@link TabPage}) whose tabs a subclass names with
 * {@link #getTabTitle(int)}; when its pages are built it opens the launch tab
 * ({@link #selectLaunchTab()}). {@link #onReload(int)} loads its pages again,
 * {@link #getUiNode(int)} and {@link #getRomNode(int)} give the analytics nodes of a page.
 */
public abstract class TabPageGroup extends TabPage {

	/**
	 * @param hasTab whether the tab bar shows
	 */
	public TabPageGroup(MarketBaseActivity activity, boolean hasTab, boolean useSelf) {
		super(activity, false, useSelf);
		if (!hasTab) {
			setTabBarVisibility(View.GONE);
		}
	}

	public abstract CharSequence getTabTitle(int index);

	@Override
	public CharSequence getPageTitle(int position) {
		return getTabTitle(position);
	}

	@Override
	public void initPages() {
		super.initPages();
		selectLaunchTab();
	}

	/** Opens the tab the page starts at; the first by default. */
	protected void selectLaunchTab() {
		setCurrentTab(0, false);
	}

	/** Shows the tab at index (setSelectedTab). */
	public void setCurrentTab(int index, boolean smoothMove) {
		setSelectedTab(index, smoothMove);
	}

	/** Loads every built page again (the reason: what asked for it). */
	public void onReload(int reason) {
		resetPages();
	}

	public long getUiNode(int position) {
		return 0;
	}

	public long getRomNode(int position) {
		return 0;
	}

	@Override
	public long getTabItemId(int position) {
		return getUiNode(position);
	}

	@Override
	public long getTabItemKey(int position) {
		return getRomNode(position);
	}

	/** The screen went to the background. */
	public void onPageStop() {
	}

	@Override
	public void onStop() {
		onPageStop();
	}
}
