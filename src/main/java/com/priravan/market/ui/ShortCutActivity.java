package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * A screen opened from a desktop shortcut; in its plainest form.
 */
public class ShortCutActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_shortcut;
	}
}
