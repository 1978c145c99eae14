package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The hot-topic channel opened from its desktop shortcut; in its plainest form.
 */
public class MarketCooperateChannelShortcutActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.hot_topic;
	}
}
