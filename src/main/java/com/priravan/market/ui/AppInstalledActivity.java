package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The installed apps, to open or uninstall; in its plainest form.
 */
public class AppInstalledActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_app_installed;
	}
}
