package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * The three counts of the personal centre's header: prizes, points (the number box) and follows;
 * a negative value shows as "-".
 */
public class AccountInfoPanel extends LinearLayout {

	public enum Item {
		PRIZE(R.string.account_info_prize), NUMBOX(R.string.account_info_numbox), FOLLOW(R.string.account_info_follow);

		final int label;

		Item(int label) {
			this.label = label;
		}
	}

	private final TextView[] values = new TextView[Item.values().length];

	public AccountInfoPanel(MarketBaseActivity activity) {
		super(activity);
		setOrientation(HORIZONTAL);
		for (Item item : Item.values()) {
			LinearLayout cell = new LinearLayout(activity);
			cell.setOrientation(VERTICAL);
			cell.setGravity(Gravity.CENTER);
			TextView value = new TextView(activity);
			value.setTextColor(activity.loadColor(R.color.txt_action_bar));
			value.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_17_pt));
			value.setText("-");
			cell.addView(value);
			TextView label = new TextView(activity);
			label.setTextColor(activity.loadColor(R.color.txt_action_bar));
			label.setText(item.label);
			cell.addView(label);
			values[item.ordinal()] = value;
			addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setItemValue(Item item, long value) {
		values[item.ordinal()].setText(value < 0 ? "-" : String.valueOf(value));
	}

	/**
	 * The user's points: the prizes count shows the prizes used.
	 */
	public void setData(PointBalance wealth) {
		setItemValue(Item.PRIZE, wealth.getSpent());
	}
}
