package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The games screen of the (removed) games desktop shortcut; in its plainest form.
 */
public class ShortBarActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.anzhi_game;
	}
}
