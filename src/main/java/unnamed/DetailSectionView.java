package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * Base of the small sections of an app's detail page (gifts, events, open test, new server): a
 * title line over rows of text. Subclasses fill the rows in bind.
 */
public abstract class DetailSectionView {

	protected final MarketBaseActivity activity;
	protected final AppInfo appInfo;
	private final LinearLayout view;
	private final LinearLayout rows;

	protected DetailSectionView(MarketBaseActivity activity, AppInfo appInfo, int titleRes) {
		this.activity = activity;
		this.appInfo = appInfo;
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		int pad = activity.dip2px(12f);
		view.setPadding(pad, pad / 2, pad, pad / 2);
		TextView title = new TextView(activity);
		title.setText(titleRes);
		title.setTextColor(activity.loadColor(R.color.item_title));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_16_pt));
		view.addView(title);
		rows = new LinearLayout(activity);
		rows.setOrientation(LinearLayout.VERTICAL);
		view.addView(rows);
	}

	public View getView() {
		return view;
	}

	/** Removes the rows. */
	protected void clearRows() {
		rows.removeAllViews();
	}

	/** Adds a row of text; returns it (to listen to taps on it). */
	protected TextView addRow(CharSequence text) {
		TextView row = new TextView(activity);
		row.setText(text);
		row.setTextColor(activity.loadColor(R.color.item_content));
		row.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
		row.setPadding(0, activity.dip2px(4f), 0, activity.dip2px(4f));
		rows.addView(row);
		return row;
	}

	public int getRowCount() {
		return rows.getChildCount();
	}
}
