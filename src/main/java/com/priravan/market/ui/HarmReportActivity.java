package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * A report about the app of app_id; in its plainest form.
 */
public class HarmReportActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_harm_report;
	}
}
