package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;

/**
 * Explains the click-free install (免点击安装) before sending the user to the system's
 * accessibility settings, where it is turned on.
 */
public class MarketAutoInstallTipDialog extends MarketBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tip = new TextView(this);
		tip.setText(R.string.auto_install_tip);
		root.addView(tip);
		Button open = new Button(this);
		open.setText(R.string.auto_install_open);
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAutoInstallSettings();
				finish();
			}
		});
		root.addView(open);
		setContentView(root);
	}
}
