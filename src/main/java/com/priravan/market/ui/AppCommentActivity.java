package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The comments on the app of EXTRA_DATA; in its plainest form.
 */
public class AppCommentActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_app_comment;
	}
}
