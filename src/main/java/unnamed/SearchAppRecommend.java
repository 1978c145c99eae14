/*
 * Turns a list of FeaturedAppEntry into a horizontal bar of tappable text chips, one per entry in
 * list order. createView() builds a new bar on every call. Each chip's click handler captures its
 * index and entry, and reads the listener field only when tapped.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.List;

/**
 * The bar under search results: one entry beside the other, a related word to search (type 0)
 * or an app to open (type 1). {@link #createView} builds it; a tap goes to the
 * {@link OnItemClickListener} with the entry's position.
 */
public class SearchAppRecommend {

	public interface OnItemClickListener {
		void onItemClick(int position, FeaturedAppEntry entry);
	}

	private final MarketBaseActivity activity;
	private final List<FeaturedAppEntry> entries;
	private OnItemClickListener listener;

	public SearchAppRecommend(MarketBaseActivity activity, List<FeaturedAppEntry> entries) {
		this.activity = activity;
		this.entries = entries;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns a new bar each time; an empty entry list gives a bar with padding and no chips.
	 */
	public View createView() {
		LinearLayout bar = new LinearLayout(activity);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(activity.loadColor(R.color.search_recommend_bar));
		int padding = activity.dip2px(8f);
		bar.setPadding(padding, 0, padding, 0);
		for (int i = 0; i < entries.size(); i++) {
			// A final copy of the index and the entry is captured by the click handler, so each
			// chip reports its own position.
			final int position = i;
			final FeaturedAppEntry entry = entries.get(i);
			TextView item = new TextView(activity);
			// Type 1 shows the app name; type 0 and every other type show the keyword.
			item.setText(entry.getType() == 1 ? entry.getAppName() : entry.getKeyword());
			item.setTextColor(activity.loadColor(R.color.general_rule_c_3));
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.general_rule_f_3));
			item.setSingleLine(true);
			item.setGravity(Gravity.CENTER);
			item.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_search_keywords));
			// Vertical padding is half the horizontal. For example, if 8dp comes to 24 px, a chip
			// gets 24 px at the sides and 12 px at the top and bottom.
			item.setPadding(padding, padding / 2, padding, padding / 2);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so one set after createView() still gets
					// the taps; with none set, taps do nothing.
					if (listener != null) {
						listener.onItemClick(position, entry);
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Every chip gets this right margin, the last one included.
			params.rightMargin = padding;
			bar.addView(item, params);
		}
		return bar;
	}
}
