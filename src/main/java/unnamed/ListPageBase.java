package unnamed;

import android.widget.BaseAdapter;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A tab page whose pages are scrolling lists; StickyNavLayout finds the current list through its
 * {@link ScrollablePagerAdapter}.
 */
public abstract class ListPageBase extends TabPage {

	public ListPageBase(MarketBaseActivity activity, boolean isTopPage, boolean useSelf) {
		super(activity, isTopPage, useSelf);
	}

	@Override
	protected BaseAdapter createPagerAdapter() {
		return new ScrollablePagerAdapter();
	}

	/**
	 * The pager adapter of list pages.
	 */
	public class ScrollablePagerAdapter extends PageAdapter {
	}
}
