/*
 * Shows a titled bar over one padded text that formats the integer extra EXTRA_MAIN_PAGE_TYPE from
 * the starting intent into a string resource. On destroy it unregisters the bar from the account
 * manager.
 */
package com.priravan.market.ui;

import android.view.View;
import android.widget.TextView;

import com.doki.anzhi.R;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.MainActionBar;

/**
 * Authorization settings screen in its plainest form: titled, it states the page it was opened
 * for (EXTRA_MAIN_PAGE_TYPE).
 */
public class AuthorizationActivity extends ActionBarActivity {

	private MainActionBar actionBar;

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);
		actionBar.setTitle(R.string.authorization_title);
		return actionBar;
	}

	@Override
	public View createContentView() {
		TextView text = new TextView(this);
		text.setId(R.id.authorization_page_text);
		// 15 dp is converted to pixels and used on all four sides.
		int padding = dip2px(15f);
		text.setPadding(padding, padding, padding, padding);
		// A missing extra formats as 0.
		text.setText(formatString(R.string.authorization_page_type,
				getIntent().getIntExtra("EXTRA_MAIN_PAGE_TYPE", 0)));
		return text;
	}

	@Override
	protected void onDestroy() {
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}
}
