package unnamed;

import android.view.View;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * A row of the managed-apps list: the app's label, highlighted while it is the selected row.
 */
public class AppSimpleItemPresentable {

	private final MarketBaseActivity activity;
	private final TextView label;
	private ManagedAppInfo data;

	public AppSimpleItemPresentable(MarketBaseActivity activity, ManagedAppInfo data) {
		this.activity = activity;
		this.data = data;
		label = new TextView(activity);
		label.setPadding(activity.dip2px(12), activity.dip2px(8), activity.dip2px(12), activity.dip2px(8));
	}

	public View getRootView() {
		return label;
	}

	public void setData(ManagedAppInfo data) {
		this.data = data;
	}

	public ManagedAppInfo getData() {
		return data;
	}

	public void setLabel(CharSequence text) {
		label.setText(text);
	}

	/** Marks the row as the selected one or not. */
	public void updateSelection(int selectorPos, boolean selected) {
		label.setSelected(selected);
		label.setTextColor(activity.loadColor(selected ? R.color.setting_title_color : R.color.setting_info_color));
	}
}
