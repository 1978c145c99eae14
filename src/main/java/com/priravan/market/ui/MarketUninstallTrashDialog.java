package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * Offers to clean what an uninstalled app left behind; in its plainest form.
 */
public class MarketUninstallTrashDialog extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_uninstall_trash;
	}
}
