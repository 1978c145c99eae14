package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * Cleaning the phone of leftover files; in its plainest form.
 */
public class CleanPhoneActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_clean_phone;
	}
}
