/*
 * Builds a fixed header in the constructor: a vertical layout with a full-width divider strip 8 dp
 * tall, then the item's title padded 12 dp on every side. The title is read only once, at
 * construction, so showing another item needs a new view.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * The title row over the recommendations of a list (its item's title), with an optional divider
 * above it.
 */
public class MoreItemView implements BindableView {

	private final LinearLayout rootView;
	private final View divider;

	public MoreItemView(MarketBaseActivity activity, AppListItem item) {
		rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.VERTICAL);
		divider = new View(activity);
		divider.setBackgroundColor(activity.loadColor(R.color.divider_color));
		rootView.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				activity.dip2px(8)));
		TextView title = new TextView(activity);
		int padding = activity.dip2px(12);
		title.setPadding(padding, padding, padding, padding);
		title.setText(item.getTitle());
		title.setTextColor(activity.loadColor(R.color.general_rule_c_5));
		// COMPLEX_UNIT_PX because getDimensionPixelSize already returns pixels; sp or dp units
		// here would scale the size a second time.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.general_rule_f_3));
		rootView.addView(title);
	}

	public void setDividerVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden divider also gives up its 8 dp of height.
		divider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public void bind() {
	}

	@Override
	public void unbind() {
	}
}
