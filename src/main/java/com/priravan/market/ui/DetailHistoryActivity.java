package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The version history of the app of EXTRA_DATA; in its plainest form.
 */
public class DetailHistoryActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_detail_history;
	}
}
