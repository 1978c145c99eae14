/*
 * Shows one centered text view under the action bar, holding the app name and the installed
 * version name.
 */
package com.priravan.market.ui;

import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.doki.anzhi.R;

/**
 * 关于: the market's name and version.
 */
public class AboutActivity extends ActionBarActivity {

	@Override
	public View createContentView() {
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		// The version stays empty if the package lookup fails, so the text then ends with the name
		// and a space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// the market itself is always installed
		}
		text.setText(getString(R.string.app_name) + " " + version);
		return text;
	}
}
