package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Set;
import java.util.TreeSet;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.MainActionBar;

/**
 * Base of the screens the app only opens and that come in their plainest form: a bar with the
 * screen's title ({@link #getTitleRes()}) over what the opening Intent hands the screen, one
 * "name: value" line per extra (id R.id.plain_screen_text).
 */
public abstract class PlainScreenActivity extends ActionBarActivity {

	private MainActionBar actionBar;

	/** The screen's title. */
	protected abstract int getTitleRes();

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);
		actionBar.setTitle(getTitleRes());
		return actionBar;
	}

	@Override
	public View createContentView() {
		TextView text = new TextView(this);
		text.setId(com.doki.anzhi.R.id.plain_screen_text);
		int padding = dip2px(15f);
		text.setPadding(padding, padding, padding, padding);
		StringBuilder sb = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (getIntent().getData() != null) {
			sb.append(getIntent().getData()).append('\n');
		}
		if (extras != null) {
			Set<String> keys = new TreeSet<String>(extras.keySet());
			for (String key : keys) {
				sb.append(key).append(": ").append(extras.get(key)).append('\n');
			}
		}
		text.setText(sb.toString().trim());
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		return scroll;
	}

	@Override
	protected void onDestroy() {
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}
}
