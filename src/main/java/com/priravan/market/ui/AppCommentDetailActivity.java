package com.priravan.market.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.SubjectInfoNew;

/**
 * A comment and its replies, opened from a reply message: shows the app (EXTRA_APP_INFO) or the
 * subject (EXTRA_SUB_INFO) and the comment (EXTRA_COMMENT_ID). Opening it counts as reading the
 * message (RESULT_OK).
 */
public class AppCommentDetailActivity extends MarketBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.comment_detail_title);
		setContentView(R.layout.comment_detail);
		AppInfo app = getIntent().getParcelableExtra("EXTRA_APP_INFO");
		SubjectInfoNew subject = (SubjectInfoNew) getIntent().getSerializableExtra("EXTRA_SUB_INFO");
		String title = app != null ? app.getAppName() : subject != null ? subject.getTitle() : "";
		((TextView) findViewById(R.id.comment_detail_subject)).setText(title);
		((TextView) findViewById(R.id.comment_detail_id)).setText(
				getString(R.string.comment_detail_id, getIntent().getLongExtra("EXTRA_COMMENT_ID", 0)));
		setResult(RESULT_OK);
	}
}
