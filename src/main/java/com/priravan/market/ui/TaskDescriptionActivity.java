/*
 * Shows a description page whose action bar title depends on EXTRA_TYPE_DESC: 1 and 2 pick fixed
 * strings, and any other value leaves the title unset. The content is a styled TextView inside a
 * RelativeLayout with the settings background.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doki.anzhi.R;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.MainActionBar;

public class TaskDescriptionActivity extends ActionBarActivity {

	private MainActionBar actionBar;
	private int descType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the title can be chosen from it; it is 0 when the extra is
		// absent.
		descType = getIntent().getIntExtra("EXTRA_TYPE_DESC", 0);
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View createContentView() {
		RelativeLayout root = new RelativeLayout(this);

		root.setBackgroundColor(loadColor(R.color.settings_bg));
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView txtDesc = new TextView(this);
		txtDesc.setTextColor(loadColor(R.color.general_rule_c_3));
		// 3 dp converted to pixels is added as line spacing, with a multiplier of 1.0.
		String lineSpacing = String.valueOf(dip2px(3f));
		txtDesc.setLineSpacing(Float.parseFloat(lineSpacing), 1.0f);
		txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getDimensionPixelSize(R.dimen.task_desc_activity_txt_size));
		// The text gets 15 dp on both sides, 10 dp at the top and 8 dp at the bottom.
		int padding = dip2px(15f);
		txtDesc.setPadding(padding, dip2px(10f), padding, dip2px(8f));

		root.addView(txtDesc, rootParams);
		return root;
	}

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		// All three action bar items are hidden on this page.
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);

		switch (descType) {

		case 1:
			actionBar.setTitle(getString(R.string.task_desc_invite_install));
			break;
		case 2:
			actionBar.setTitle(getString(R.string.task_desc_well_choosen));
			break;
		default:
			break;
		}

		return actionBar;
	}

	@Override
	protected void onDestroy() {
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}

}
