/*
 * Builds a row of equal-width text buttons, one per tab of the bound ForumTabInfo, and each button
 * dispatches its tab's target when tapped. createExtraView makes the empty row and bindExtra
 * refills it, so bindExtra relies on createExtraView having run first.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The row of a feed with a forum's section tabs: one button per section, which opens it.
 */
public class ForumTabHolder extends FeatureCard<ForumTabInfo> {

	private LinearLayout tabsRow;

	public ForumTabHolder(MarketBaseActivity activity, ForumTabInfo item) {
		super(activity, item, null, false);
	}

	@Override
	protected View createExtraView() {
		tabsRow = new LinearLayout(activity);
		return tabsRow;
	}

	@Override
	protected void bindExtra() {
		// The row is cleared first so that a reused holder does not keep the previous item's
		// buttons; a null tab list leaves the row empty.
		tabsRow.removeAllViews();
		if (getData().getTabs() == null) {
			return;
		}
		int padding = activity.dip2px(8f);
		for (final AppListItem tab : getData().getTabs()) {
			TextView button = new TextView(activity);
			button.setText(tab.getTitle());
			button.setPadding(padding, padding, padding, padding);
			button.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_list_item));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionDispatcher.getInstance().dispatch(tab.getTarget(), getPosition(), activity, 1, tab.getId());
				}
			});
			// A width of 0 with weight 1 splits the row equally, so four tabs get a quarter each.
			tabsRow.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
	}
}
