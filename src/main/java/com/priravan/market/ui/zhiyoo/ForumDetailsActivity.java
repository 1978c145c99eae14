package com.priravan.market.ui.zhiyoo;

import android.os.Bundle;
import android.text.TextUtils;

import com.doki.anzhi.R;
import com.priravan.market.ui.PlainScreenActivity;

import unnamed.ActionBarConfig;
import unnamed.MainActionBar;

/**
 * A forum's page (FORUM_ID, FORUM_TITLE as String extras), opened from the forum cards and lists;
 * in its plainest form, titled with the forum's title.
 */
public class ForumDetailsActivity extends PlainScreenActivity {

	private ActionBarConfig bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refreshHeader();
	}

	@Override
	protected int getTitleRes() {
		return R.string.title_forum_details;
	}

	@Override
	public ActionBarConfig createActionBar() {
		bar = super.createActionBar();
		return bar;
	}

	/** Shows the forum's title (FORUM_TITLE) in the bar again. */
	public void refreshHeader() {
		String title = getIntent().getStringExtra("FORUM_TITLE");
		if (bar instanceof MainActionBar && !TextUtils.isEmpty(title)) {
			((MainActionBar) bar).setTitle(title);
		}
	}
}
