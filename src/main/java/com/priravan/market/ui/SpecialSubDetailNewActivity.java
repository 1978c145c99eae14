package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * A subject's detail (SUBJECT_ID, title); in its plainest form.
 */
public class SpecialSubDetailNewActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_special_sub;
	}
}
