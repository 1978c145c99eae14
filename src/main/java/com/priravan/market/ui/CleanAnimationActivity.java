package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The phone-clean screen; in its plainest form.
 */
public class CleanAnimationActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_clean;
	}
}
