package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * The user's earlier feedback; in its plainest form.
 */
public class FeedbackListActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_feedback_list;
	}
}
