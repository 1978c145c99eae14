package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * Account safety (phone binding) as a web page; in its plainest form.
 */
public class WapBindActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_account_safe;
	}
}
