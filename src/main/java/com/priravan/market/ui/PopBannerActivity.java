package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The banner that pops up over a tab (POP_DISPLAY: the page it pops on); in its plainest form.
 */
public class PopBannerActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_pop_banner;
	}
}
