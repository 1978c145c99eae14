/*
 * Builds its whole content in code: a padded vertical LinearLayout inside a ScrollView, filled
 * once from the Intent extras in createContentView. createActionBar keeps the MainActionBar in a
 * field so that onDestroy can unregister it from AccountManager. Back navigation from the bar goes
 * through onNavigate to goBack.
 */
package com.priravan.market.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppDetailExtraInfo;
import com.priravan.market.model.AppPermission;

import java.util.ArrayList;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.MainActionBar;

/**
 * The permissions (EXTRA_PERMISSION_LIST) of the app of APP_EXTRA_INFO: the app's name and
 * version, then each permission's name over what it allows.
 */
public class DetailPermissionActivity extends ActionBarActivity implements MainActionBar.NavigationListener {

	private MainActionBar actionBar;

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setTitle(R.string.title_detail_permission);
		actionBar.setOnNavigationListener(this);
		actionBar.setItemVisibility(-4, View.GONE);
		return actionBar;
	}

	@Override
	public View createContentView() {
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		// 15dp of padding on every side, reused as the top gap above each permission name.
		int padding = dip2px(15f);
		list.setPadding(padding, padding, padding, padding);
		AppDetailExtraInfo app = getIntent().getParcelableExtra("APP_EXTRA_INFO");
		// A missing APP_EXTRA_INFO just leaves out the header line; its text is whatever toString
		// of AppDetailExtraInfo gives.
		if (app != null) {
			list.addView(createText(app.toString(), R.dimen.text_size_16_pt, R.color.title_text_color));
		}
		ArrayList<AppPermission> permissions = getIntent().getParcelableArrayListExtra("EXTRA_PERMISSION_LIST");
		// The null check in the loop condition turns a missing list into zero rows; each
		// permission adds two views, name then description.
		for (int i = 0; permissions != null && i < permissions.size(); i++) {
			TextView name = createText(permissions.get(i).getName(), R.dimen.text_size_16_pt, R.color.title_text_color);
			name.setPadding(0, padding, 0, 0);
			list.addView(name);
			list.addView(createText(permissions.get(i).getDescription(), R.dimen.text_size_14_pt, R.color.item_content));
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		return scroll;
	}

	private TextView createText(CharSequence text, int sizeRes, int colorRes) {
		TextView view = new TextView(this);
		view.setText(text);
		// getDimensionPixelSize already returns pixels, so the unit must be COMPLEX_UNIT_PX or the
		// size would be scaled a second time.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelSize(sizeRes));
		view.setTextColor(loadColor(colorRes));
		return view;
	}

	@Override
	protected void onDestroy() {
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}

	@Override
	public void onNavigate() {
		goBack();
	}
}
