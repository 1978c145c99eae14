package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The screenshots of an app (EXTRA_THUMBS, EXTRA_3G_PIC, ...), from picture EXTRA_POS on; in its plainest form.
 */
public class ScreenshotsActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_screenshots;
	}
}
