/*
 * Builds an event row entirely in code: a horizontal LinearLayout holding a square icon and a
 * vertical column of three single-line texts. bind fills the title, time range, label and icon
 * from a LaunchItem, and release clears the icon. The holder is stored as the root view's tag, so
 * an adapter given only a recycled row can get its holder back and bind it again.
 */
package unnamed;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The row of one event of an event list: its icon, title, time range and label. The row's view
 * carries the holder as its tag.
 */
public class TagItemHolder {

	private final MarketBaseActivity activity;
	private final LinearLayout root;
	private final ImageView iconView;
	private final TextView titleView;
	private final TextView timeView;
	private final TextView labelView;
	private LaunchItem item;

	public TagItemHolder(MarketBaseActivity activity) {
		this.activity = activity;
		root = new LinearLayout(activity);
		root.setGravity(Gravity.CENTER_VERTICAL);
		int padding = activity.dip2px(10f);
		root.setPadding(padding, padding, padding, padding);
		// The same 10dp padding is used around the row and, below, as the gap between the icon and
		// the text column.
		root.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_list_item));
		int icon = activity.getDimensionPixelSize(R.dimen.list_icon_size);
		iconView = new ImageView(activity);
		root.addView(iconView, new LinearLayout.LayoutParams(icon, icon));
		LinearLayout lines = new LinearLayout(activity);
		lines.setOrientation(LinearLayout.VERTICAL);
		lines.setPadding(padding, 0, 0, 0);
		titleView = createText(R.dimen.text_size_16_pt, R.color.title_text_color);
		timeView = createText(R.dimen.text_size_14_pt, R.color.item_content);
		labelView = createText(R.dimen.text_size_14_pt, R.color.item_content);
		lines.addView(titleView);
		lines.addView(timeView);
		lines.addView(labelView);
		// The zero width with weight 1 gives the column all the width the icon leaves, so long
		// texts are cut with an ellipsis instead of pushing the row wider.
		root.addView(lines, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		root.setTag(this);
	}

	private TextView createText(int sizeRes, int colorRes) {
		TextView text = new TextView(activity);
		text.setSingleLine(true);
		text.setEllipsize(TextUtils.TruncateAt.END);
		// getDimensionPixelSize already returns pixels, so the size is set in PX to avoid scaling
		// it a second time.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(sizeRes));
		text.setTextColor(activity.loadColor(colorRes));
		return text;
	}

	public View getRootView() {
		return root;
	}

	public LaunchItem getItem() {
		return item;
	}

	/** Shows an event. */
	public void bind(LaunchItem item) {
		this.item = item;
		// Items that are not ActionInfo use their label as the title, so such a row shows the same
		// text twice when the label is not empty.
		String title = item instanceof ActionInfo ? ((ActionInfo) item).getTitle() : item.getLabel();
		titleView.setText(title);
		// The time line shows when either bound is positive; the other bound is still formatted
		// even if it is zero.
		if (item.getStartTime() > 0 || item.getEndTime() > 0) {
			timeView.setText(activity.formatString(R.string.action_time_range,
					DateFormat.format("yyyy-MM-dd", item.getStartTime()), DateFormat.format("yyyy-MM-dd", item.getEndTime())));
			timeView.setVisibility(View.VISIBLE);
		} else {
			timeView.setVisibility(View.GONE);
		}
		labelView.setText(item.getLabel());
		labelView.setVisibility(TextUtils.isEmpty(item.getLabel()) ? View.GONE : View.VISIBLE);
		String icon = item instanceof ActionInfo ? ((ActionInfo) item).getIconUrl() : null;
		// Cleared first so that a reused row never keeps the previous item's icon, whether the new
		// icon is still loading or the item has none.
		iconView.setImageDrawable(null);
		if (!TextUtils.isEmpty(icon)) {
			int size = activity.getDimensionPixelSize(R.dimen.list_icon_size);
			ImageLoader.getInstance(activity).display(icon, iconView, size, size);
		}
	}

	/** Lets go of the icon, when the list ends. */
	public void release() {
		iconView.setImageDrawable(null);
	}

	/** {@link #release()}, as the tabbed event pages name it. */
	public void recycle() {
		release();
	}
}
