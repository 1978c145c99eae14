package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * Tells that the storage is too full to download; in its plainest form.
 */
public class MarketSpaceInsufficientDialog extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_space_insufficient;
	}
}
