package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The permissions (EXTRA_PERMISSION_LIST) of the app of APP_EXTRA_INFO; in its plainest form.
 */
public class DetailPermissionActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_detail_permission;
	}
}
