package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A category row of a subject's list (CategoryInfoHolder, the feed's category card), whose top
 * and bottom padding follow the rows around it.
 */
public class CategoryItemView extends CategoryInfoHolder {

	private int top = -1;
	private int bottom = -1;

	public CategoryItemView(MarketBaseActivity activity, CategoryInfo2 item, ScrollAwareListAdapter adapter,
			boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	/** Shows another category. */
	public void setCategory(CategoryInfo2 category) {
		setData(category);
	}

	/** Forgets the padding set before. */
	public void resetPadding() {
		top = -1;
		bottom = -1;
	}

	/** The padding above and below the row; -1 keeps the side as it is. */
	public void setVerticalPadding(int top, int bottom) {
		this.top = top;
		this.bottom = bottom;
	}

	/** Gives the row the padding set. */
	public void applyPadding() {
		android.view.View root = getRootView();
		root.setPadding(root.getPaddingLeft(), top >= 0 ? top : root.getPaddingTop(), root.getPaddingRight(),
				bottom >= 0 ? bottom : root.getPaddingBottom());
	}
}
