package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketViewPager;
import com.doki.anzhi.R;

/**
 * A page of tabs: a tab bar over a pager whose pages load in the background. Hooks, one name
 * each: {@link #getPageCount()}, {@link #getPageTitle(int)}, {@link #bindPageView(int, View)}
 * loads page data in the background, {@link #hasPageContent(int)}, {@link #createPageView(int)}
 * builds the page once loaded; {@link #onPageChanged(int)}, {@link #onPageSwitched(int, boolean)},
 * {@link #onPageShown(int)}, {@link #onPageHidden(int)} follow the selection;
 * {@link #onTabViewCreated(int, TagMenuItem)} styles a tab; {@link #getRootUiNode()},
 * {@link #getTabItemId(int)} and {@link #getTabItemKey(int)} give the analytics nodes.
 */
public abstract class TabPage extends LinearLayout {

	protected final MarketBaseActivity baseActivity;
	private final boolean isTopPage;
	private final LinearLayout tabBar;
	private final MarketViewPager pager;
	private BaseAdapter adapter;
	private int selection = -1;

	public TabPage(MarketBaseActivity activity, boolean isTopPage, boolean useSelf) {
		super(activity);
		this.baseActivity = activity;
		this.isTopPage = isTopPage;
		setOrientation(VERTICAL);
		tabBar = new LinearLayout(activity);
		tabBar.setOrientation(HORIZONTAL);
		tabBar.setGravity(Gravity.CENTER_VERTICAL);
		HorizontalScrollView tabScroller = new HorizontalScrollView(activity);
		tabScroller.setHorizontalScrollBarEnabled(false);
		tabScroller.setFillViewport(true);
		tabScroller.addView(tabBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(tabScroller, new LayoutParams(LayoutParams.MATCH_PARENT,
				activity.getDimensionPixelSize(R.dimen.tab_bar_height)));
		pager = new MarketViewPager(activity);
		pager.setOnPageChangeListener(new MarketViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onSelectionChanged(position);
			}
		});
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public MarketBaseActivity getActivity() {
		return baseActivity;
	}

	public boolean isTopPage() {
		return isTopPage;
	}

	public abstract int getPageCount();

	public abstract CharSequence getPageTitle(int position);

	/**
	 * Loads the data of a page; runs in the background. view is the page's loading view.
	 */
	public boolean bindPageView(int index, View view) {
		return true;
	}

	public abstract View createPageView(int index);

	public boolean hasPageContent(int index) {
		return true;
	}

	public void onPageChanged(int position) {
	}

	public void onPageSwitched(int position, boolean selected) {
	}

	public void onPageShown(int position) {
	}

	public void onPageHidden(int position) {
	}

	public void onTabViewCreated(int index, TagMenuItem item) {
	}

	public long getRootUiNode() {
		return 0;
	}

	public long getTabItemId(int position) {
		return 0;
	}

	public long getTabItemKey(int position) {
		return 0;
	}

	/**
	 * The pager adapter whose items are the pages' loading views.
	 */
	protected BaseAdapter createPagerAdapter() {
		return new PageAdapter();
	}

	/**
	 * Builds the tabs and pages; call once the page data (titles, counts) is ready.
	 */
	public void initPages() {
		tabBar.removeAllViews();
		for (int i = 0; i < getPageCount(); i++) {
			final int index = i;
			TagMenuItem tab = new TagMenuItem(baseActivity, 1);
			tab.setTagText(getPageTitle(i));
			tab.setClickable(true);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index == selection) {
						onTabReselected(index);
					} else {
						onTabSelected(index, true);
					}
				}
			});
			onTabViewCreated(i, tab);
			tabBar.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		adapter = createPagerAdapter();
		pager.setAdapter(adapter);
	}

	public void onTabSelected(int position, boolean smoothMove) {
		pager.setSelection(position);
	}

	public void onTabReselected(int position) {
	}

	public int getSelection() {
		return selection;
	}

	public MarketViewPager getPager() {
		return pager;
	}

	/**
	 * Loads the current page again.
	 */
	public void reloadCurrentTab() {
		updatePage(selection);
	}

	public void updatePage(int position) {
		View page = pager.getPageView(position);
		if (page instanceof ChannelEmptyView) {
			((ChannelEmptyView) page).resetState();
			((ChannelEmptyView) page).startLoading();
		}
	}

	private void onSelectionChanged(int position) {
		int old = selection;
		selection = position;
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setSelected(i == position);
		}
		if (old >= 0) {
			onPageSwitched(old, false);
			onPageHidden(old);
		}
		onPageSwitched(position, true);
		onPageShown(position);
		onPageChanged(position);
	}

	/**
	 * Page views in the pager: each is a ChannelEmptyView that loads its page when first shown.
	 */
	public class PageAdapter extends BaseAdapter {

		private final ChannelEmptyView[] pages = new ChannelEmptyView[getPageCount()];

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public ChannelEmptyView getItem(int position) {
			if (pages[position] == null) {
				final int index = position;
				pages[position] = new ChannelEmptyView(baseActivity) {
					@Override
					public boolean loadData(View view) {
						return bindPageView(index, view);
					}

					@Override
					public boolean hasData() {
						return hasPageContent(index);
					}

					@Override
					public View createLoadedView() {
						return createPageView(index);
					}
				};
				pages[position].startLoading();
			}
			return pages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItem(position);
		}
	}
}
