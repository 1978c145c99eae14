package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * Software management (installed apps and updates); in its plainest form.
 */
public class ManageActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_manage;
	}
}
