package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The other apps of the author of the app of EXTRA_DATA; in its plainest form.
 */
public class SameAuthorActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_same_author;
	}
}
