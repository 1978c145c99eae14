package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * A subject's detail as a web page (SUBJECT_ID, EXTRA_URL); in its plainest form.
 */
public class SpecialSubDetailNewWapActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_special_sub;
	}
}
