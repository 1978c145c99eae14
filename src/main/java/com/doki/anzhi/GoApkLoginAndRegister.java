package com.doki.anzhi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.priravan.market.ui.ActionWebPageActivity;

/**
 * The launcher activity: it opens the main screen (or brings the running one forward) and then
 * the Intent it was handed in EXTRA_SWITCH_INTENT, if any, and closes. It also takes the app's own
 * launch links, azdoki://launch?id=&lt;action&gt;&amp;s1=&lt;channel&gt;&amp;s2=&lt;sid&gt;, which open the action's
 * page (ActionWebPageActivity with ACTION_ID and ACTION_SID) over the main screen.
 */
public class GoApkLoginAndRegister extends Activity {

	/** The main screen; named here since it is started, not used, by this activity. */
	static final String MAIN_ACTIVITY = "com.priravan.market.ui.MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent switchIntent = getIntent().getParcelableExtra("EXTRA_SWITCH_INTENT");
		if (switchIntent != null && !mayStart(switchIntent)) {
			switchIntent = null;
		}
		Uri link = getIntent().getData();
		if (switchIntent == null && link != null && "azdoki".equals(link.getScheme()) && "launch".equals(link.getHost())) {
			switchIntent = new Intent(this, ActionWebPageActivity.class);
			switchIntent.putExtras(getIntent());
			switchIntent.putExtra("ACTION_ID", parseId(link.getQueryParameter("id")));
			switchIntent.putExtra("ACTION_SID", link.getQueryParameter("s2"));
		}
		boolean switchesMain = switchIntent != null && switchIntent.getComponent() != null
				&& MAIN_ACTIVITY.equals(switchIntent.getComponent().getClassName());
		if (!switchesMain) {
			Intent main = new Intent(Intent.ACTION_MAIN);
			main.setClassName(getPackageName(), MAIN_ACTIVITY);
			main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(main);
		}
		if (switchIntent != null) {
			// an Intent to the main screen itself reaches the running one (onNewIntent)
			switchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(switchIntent);
		}
		finish();
	}

	/** Drops URI grants and accepts only the main screen or activities that are open to other apps anyway. */
	private boolean mayStart(Intent intent) {
		intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
				| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
		ActivityInfo info = intent.resolveActivityInfo(getPackageManager(), 0);
		if (info == null) {
			return false;
		}
		return !getPackageName().equals(info.packageName) || info.exported || MAIN_ACTIVITY.equals(info.name);
	}

	private static long parseId(String id) {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
