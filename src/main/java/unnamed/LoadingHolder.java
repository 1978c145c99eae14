/*
 * Builds the feed's loading row once, in the constructor: a 20dp spinner followed by the loading
 * text, centered and padded 12dp on every side, and returns it as the card's root view. The data
 * goes to the base card and is not read here.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/** The "loading" row a feed shows in the place of a part that is still being fetched. */
public class LoadingHolder extends BaseInfoCard<Object> {

	private final LinearLayout root;

	public LoadingHolder(MarketBaseActivity activity, Object data, ScrollAwareListAdapter adapter) {
		super(activity, data, adapter, false);
		root = new LinearLayout(activity);
		root.setGravity(Gravity.CENTER);
		int padding = activity.dip2px(12f);
		root.setPadding(padding, padding, padding, padding);
		root.addView(new ProgressBar(activity), new LinearLayout.LayoutParams(activity.dip2px(20f), activity.dip2px(20f)));
		TextView text = new TextView(activity);
		text.setText(R.string.loading);
		// The same 12dp padding, on the left only, keeps the text apart from the spinner.
		text.setPadding(padding, 0, 0, 0);
		root.addView(text);
	}

	@Override
	public View getRootView() {
		return root;
	}
}
