/*
 * Checks the manage screen. One package is installed and an update check has run before the
 * activity is built, so the update count reads 1 and its icons show. Each row then starts its own
 * screen. setUp resets the shared singletons and starts the server, so state from other tests does
 * not change the count.
 */
package com.priravan.market.ui;

import static com.priravan.market.ui.AccountTransactionsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import marketserver.MarketServer;
import unnamed.DeviceHost;
import unnamed.TestSingletons;

/**
 * The manage page: the update count of the installed apps and the rows that open the update,
 * installed apps, local packages, cleaning and settings screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSingletons.resetAll();
		MarketServer.start();
	}

	/**
	 * Clicks a row and returns the class name of the activity it started; getNextStartedActivity
	 * removes the intent it returns, so each call sees the intent from its own click.
	 */
	private static String opened(ShadowActivity shadow, View row) {
		row.performClick();
		Intent intent = shadow.getNextStartedActivity();
		return intent.getComponent().getClassName();
	}

	@Test
	public void theRowsShowTheUpdatesAndOpenTheirScreens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Installs exactly one package, so an update count of 1 can only come from it.
		DeviceHost.install(app, DeviceHost.serverFile("org.example.notes-1.apk"));
		// checkUpdates runs on its own thread, and join makes it finish before the activity is
		// built and reads the result.
		Thread check = new Thread(() -> AppManager.getInstance(app).checkUpdates());
		check.start();
		check.join();

		final ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).setup().get();
		// the page loads (its message sync) before it shows
		waitFor(() -> activity.findViewById(R.id.tv_update_count) != null
				&& activity.findViewById(R.id.tv_update_count).getVisibility() == View.VISIBLE);
		TextView count = (TextView) activity.findViewById(R.id.tv_update_count);
		// The badge reads "1" for the single installed package that has an update.
		assertEquals("1", count.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_icons).getVisibility());

		ShadowActivity shadow = Shadows.shadowOf(activity);
		// Five rows, each tied to its own target screen.
		assertEquals(AppUpdateActivity.class.getName(), opened(shadow, activity.findViewById(R.id.rl_update)));
		assertEquals(AppInstalledActivity.class.getName(), opened(shadow, activity.findViewById(R.id.rl_local_app_manage)));
		assertEquals(LocalPackageActivity.class.getName(), opened(shadow, activity.findViewById(R.id.rl_manage)));
		assertEquals(CleanPhoneActivity.class.getName(), opened(shadow, activity.findViewById(R.id.rl_clean)));
		assertEquals(SettingsActivity.class.getName(), opened(shadow, activity.findViewById(R.id.rl_settings)));
	}
}
