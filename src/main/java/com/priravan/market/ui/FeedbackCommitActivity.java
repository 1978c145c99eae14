package com.priravan.market.ui;

import com.doki.anzhi.R;

/**
 * Writes a new feedback; in its plainest form.
 */
public class FeedbackCommitActivity extends PlainScreenActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_feedback_commit;
	}
}
