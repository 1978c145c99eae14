/*
 * Shows the gift prize from AppStateManager's stored redeem result. It builds a vertical layout in
 * code with a title, the prize name, a message with the gift code, and one button that closes the
 * screen. The result is read once in onCreate and nothing redraws the views afterwards.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;

import unnamed.AppStateManager;
import unnamed.PrizeRedeemResult;

/**
 * Shows the gift prize just won (EXTRA_FROM 2) or redeemed (EXTRA_FROM 1): its name and gift
 * code, from AppStateManager's last redeem result.
 */
public class MarketPrizeGiftDialog extends MarketBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrizeRedeemResult result = AppStateManager.getInstance().getRedeemResult();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = dip2px(16f);
		root.setPadding(padding, padding, padding, padding);
		// EXTRA_FROM defaults to 2, so only a value of 1 picks the redeemed title. For example, a
		// missing extra or a value of 2 both give the congratulation title.
		setTitle(getIntent().getIntExtra("EXTRA_FROM", 2) == 1 ? R.string.prize_redeemed_title
				: R.string.dlg_congratulate_title);
		TextView name = new TextView(this);
		name.setId(R.id.prize_name);
		name.setGravity(Gravity.CENTER);
		name.setTextColor(loadColor(R.color.item_title));
		// When there is no result or no selected item, the name view stays blank instead of
		// failing.
		if (result != null && result.getSelectedItem() != null) {
			name.setText(result.getSelectedItem().getName());
		}
		root.addView(name);
		TextView message = new TextView(this);
		message.setId(R.id.prize_message);
		message.setGravity(Gravity.CENTER);
		message.setText(getMessage(result));
		root.addView(message);
		Button ok = new Button(this);
		ok.setText(R.string.i_know_it);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(ok);
		setContentView(root);
	}

	/** The line under the prize's name: its gift code and where the gift is kept. */
	protected CharSequence getMessage(PrizeRedeemResult result) {
		// A null result gives an empty gift code, but the message still shows both lines.
		String code = result == null ? "" : result.getCode();
		// The gift code is filled into the gift_code string, followed by a line break and the
		// second string.
		return formatString(R.string.gift_code, code) + "\n" + getResString(R.string.prize_gift_got);
	}
}
