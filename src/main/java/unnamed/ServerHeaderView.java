/*
 * Builds a vertical column of text rows, one per entry in list order, once in the constructor;
 * getRootView hands that column to the caller to place. Tapping a row passes its entry's target,
 * its index, the activity, the value 1 and the entry's id to ActionDispatcher.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.List;

/**
 * The header over the new-server list: the entries the server placed there (their titles and
 * subtitles), each opening what it leads to.
 */
public class ServerHeaderView {

	private final LinearLayout rootView;

	public ServerHeaderView(final MarketBaseActivity activity, List<AppListItem> entries) {
		rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.VERTICAL);
		int padding = activity.dip2px(12f);
		for (int i = 0; i < entries.size(); i++) {
			final AppListItem entry = entries.get(i);
			final int position = i;
			TextView text = new TextView(activity);
			// Top and bottom padding are half the side padding, e.g. 12dp sides give 6dp above and
			// below.
			text.setPadding(padding, padding / 2, padding, padding / 2);
			text.setTextColor(activity.loadColor(R.color.general_rule_c_3));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.general_rule_f_3));
			String subtitle = entry.getSubtitle();
			// A null or empty subtitle shows the title alone; otherwise two spaces join them, as
			// "Title  Sub".
			text.setText(subtitle == null || subtitle.length() == 0 ? entry.getTitle() : entry.getTitle() + "  " + subtitle);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionDispatcher.getInstance().dispatch(entry.getTarget(), position, activity, 1, entry.getId());
				}
			});
			rootView.addView(text);
		}
	}

	public View getRootView() {
		return rootView;
	}
}
