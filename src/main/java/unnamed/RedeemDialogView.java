/*
 * Lays out the redeem confirmation as a vertical column with 16dp padding and two full-width text
 * lines. The first line is centred. The second sits 8dp lower, and its text, colour and gravity
 * are set through the setters.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The body of the redeem confirmation: a first line with the price and a second with the prize.
 */
public class RedeemDialogView extends LinearLayout {

	private final TextView first;
	private final TextView second;

	public RedeemDialogView(Context context, MarketBaseActivity activity) {
		super(context);
		setOrientation(VERTICAL);
		int padding = activity.dip2px(16f);
		setPadding(padding, padding, padding, padding);
		first = new TextView(context);
		first.setGravity(Gravity.CENTER);
		addView(first, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		second = new TextView(context);
		// Top padding only, so the gap shows between the two lines and not below the second.
		second.setPadding(0, activity.dip2px(8f), 0, 0);
		addView(second, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTxtFirst(CharSequence text) {
		first.setText(text);
	}

	public void setTxtSecond(CharSequence text) {
		second.setText(text);
	}

	public void setSecondColor(int color) {
		second.setTextColor(color);
	}

	public void setSecondGravity(int gravity) {
		second.setGravity(gravity);
	}
}
