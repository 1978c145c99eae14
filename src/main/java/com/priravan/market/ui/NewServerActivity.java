package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The list of new game servers; in its plainest form.
 */
public class NewServerActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_new_server;
	}
}
