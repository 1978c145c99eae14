package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * Cleaning the phone of leftover files, in the simple form; in its plainest form.
 */
public class IntelligentClearActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_intelligent_clear;
	}
}
