/*
 * Builds the dialog body for a prize result once, in the constructor: a vertical layout, centred
 * horizontally with 16dp padding on every side, holding a 64dp-square prize icon above a
 * full-width line of centred text. getContentView hands back that same layout each time.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * The body of the dialog of a won prize of type 1: its icon and name.
 */
public class WinDialogView {

	private final LinearLayout contentView;

	public WinDialogView(MarketBaseActivity activity, PrizeRedeemResult result) {
		contentView = new LinearLayout(activity);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = activity.dip2px(16f);
		contentView.setPadding(padding, padding, padding, padding);
		PrizeInfo prize = result.getSelectedItem();
		PrizeItemView icon = new PrizeItemView(activity);
		TextView name = new TextView(activity);
		name.setGravity(Gravity.CENTER);
		name.setTextColor(activity.loadColor(R.color.item_title));
		// With no selected prize, the icon and text views are still added to the layout, just left
		// without an image or text.
		if (prize != null) {
			icon.setIconUrl(prize.getIconUrl());
			icon.loadIcon();
			name.setText(activity.formatString(R.string.dlg_win_prize, prize.getName()));
		}
		contentView.addView(icon, new LinearLayout.LayoutParams(activity.dip2px(64f), activity.dip2px(64f)));
		contentView.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public View getContentView() {
		return contentView;
	}
}
