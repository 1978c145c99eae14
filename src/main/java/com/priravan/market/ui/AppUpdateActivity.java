package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The updates of the installed apps; in its plainest form.
 */
public class AppUpdateActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_app_update;
	}
}
