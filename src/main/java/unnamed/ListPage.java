package unnamed;

import android.widget.BaseAdapter;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A list tab page that sits inside StickyNavLayout under a header that scrolls away.
 */
public abstract class ListPage extends ListPageBase {

	public ListPage(MarketBaseActivity activity, boolean isTopPage, boolean useSelf) {
		super(activity, isTopPage, useSelf);
	}

	@Override
	protected BaseAdapter createPagerAdapter() {
		return new ListPageAdapter();
	}

	public class ListPageAdapter extends ScrollablePagerAdapter {
	}
}
