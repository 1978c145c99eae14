package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A tab page whose pages are scrolling lists; StickyNavLayout finds the current list through its
 * {@link ScrollablePagerAdapter}. A page with nothing to show shows {@link #createEmptyView(int)},
 * by default its empty text (getEmptyText) in a view with id txt_no_content. A page can be made to
 * load again ({@link #resetPage(int)}, {@link #reloadCurrentPage()}) or to show its empty view
 * ({@link #showEmptyPage(int)}).
 */
public abstract class ListPageBase extends TabPage {

	public ListPageBase(MarketBaseActivity activity, boolean isTopPage, boolean useSelf) {
		super(activity, isTopPage, useSelf);
	}

	@Override
	protected BaseAdapter createPagerAdapter() {
		return new ScrollablePagerAdapter();
	}

	@Override
	protected boolean isEmptyViewEnabled(int index) {
		return true;
	}

	@Override
	public View createPageFrame(int index, View frame) {
		return createEmptyView(index);
	}

	/** The view of a page with nothing to show. */
	public View createEmptyView(int index) {
		TextView text = new TextView(getActivity());
		text.setId(R.id.txt_no_content);
		text.setGravity(Gravity.CENTER);
		text.setText(getEmptyText(index));
		text.setTextColor(getActivity().loadColor(R.color.general_rule_c_5));
		return text;
	}

	/** Whether a page is pulled to refresh; the page's own view decides by default. */
	protected boolean needsPullRefresh(int index) {
		return false;
	}

	/** Flags of a page in a state, for the pages that show flags; none by default. */
	public int getPageFlags(int index, int state) {
		return 0;
	}

	/** A page's data loaded. */
	public void onPageLoaded(int index) {
	}

	/** A page's data was dropped. */
	public void onPageUnloaded(int index) {
	}

	/** Forgets what a page loaded, so that it loads again when it shows. */
	public void resetPage(int index) {
		View page = getPager().getPageView(index);
		if (page instanceof ChannelEmptyView) {
			((ChannelEmptyView) page).resetState();
			onPageUnloaded(index);
		}
	}

	/** Loads the shown page again. */
	public void reloadCurrentPage() {
		updatePage(getSelection());
	}

	/** Shows a page's empty view. */
	public void showEmptyPage(int index) {
		View page = getPager().getPageView(index);
		if (page instanceof ChannelEmptyView) {
			((ChannelEmptyView) page).showEmpty();
		}
	}

	/**
	 * The pager adapter of list pages.
	 */
	public class ScrollablePagerAdapter extends PageAdapter {
	}
}
