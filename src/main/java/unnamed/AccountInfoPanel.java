package unnamed;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.LotteryActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.MyFollowActivity;
import com.priravan.market.ui.NumBoxActivity;
import com.doki.anzhi.R;

/**
 * The three counts of the personal centre's header: prizes, points (the number box) and follows;
 * a negative value shows as "-". A tap opens the lottery, the number box or the followed apps;
 * the last two sign in first (requests 22 and 25, which the main screen goes on with).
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
	private final MarketBaseActivity activity;

	public AccountInfoPanel(MarketBaseActivity activity) {
		super(activity);
		this.activity = activity;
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
			final Item tapped = item;
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(tapped);
				}
			});
			addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private void open(Item item) {
		if (item != Item.PRIZE && AccountManager.getInstance(activity).isLogin()) {
			activity.startActivityForResult(new Intent(activity, AccountTransactionsActivity.class),
					item == Item.NUMBOX ? 22 : 25);
			return;
		}
		Intent intent = new Intent(activity, item == Item.PRIZE ? LotteryActivity.class
				: item == Item.NUMBOX ? NumBoxActivity.class : MyFollowActivity.class);
		if (item == Item.NUMBOX) {
			intent.putExtra("EXTRA_TYPE", 1);
			intent.putExtra("EXTRA_TAB_INDEX", AppStateManager.getInstance().getStage());
		}
		activity.startActivity(intent);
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
