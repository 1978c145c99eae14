package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The signed-in user's own page, opened from the avatar of the main screen's bar; in its plainest form.
 */
public class AccountPersonalActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_account_personal;
	}
}
