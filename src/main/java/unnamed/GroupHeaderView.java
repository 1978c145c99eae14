/*
 * Builds the header row of a discover group in code: a vertical layout holding an 8dp divider band
 * above a padded title text. The group and position live in fields set from outside. render()
 * copies the group's title into the text, so a reused row needs setGroup before render to show the
 * new title. bind and unbind do nothing, so the old title stays until render runs again.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * The header row of a discover group: a divider band over the group's title. The list also keeps
 * one floating over its top (a {@link SectionHeaderProvider}).
 */
public class GroupHeaderView implements BindableView, SectionHeaderProvider<AppGroup> {

	private final LinearLayout rootView;
	private final TextView titleView;
	private AppGroup group;
	private int position;

	public GroupHeaderView(MarketBaseActivity activity, AppGroup group, BaseAdapter adapter) {
		this.group = group;
		rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setBackgroundColor(activity.loadColor(R.color.general_rule_c_1));
		View divider = new View(activity);
		divider.setBackgroundColor(activity.loadColor(R.color.divider_color));
		rootView.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				activity.dip2px(8f)));
		titleView = new TextView(activity);
		int padding = activity.dip2px(12f);
		// The vertical padding is half the side padding: 12dp on each side, 6dp above and below,
		// after integer division of the pixel value.
		titleView.setPadding(padding, padding / 2, padding, padding / 2);
		titleView.setTextColor(activity.loadColor(R.color.general_rule_c_3));
		// The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
		// second time.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.general_rule_f_3));
		rootView.addView(titleView);
	}

	public void setGroup(AppGroup group) {
		this.group = group;
	}

	public AppGroup getGroup() {
		return group;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	/** Shows the group's title. */
	public void render() {
		// With no group, the title is cleared rather than left stale.
		setTitle(group == null ? null : group.getTitle());
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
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
