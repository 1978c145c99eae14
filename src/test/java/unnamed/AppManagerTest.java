/*
 * Runs AppManager against a MarketServer started before each test, installing served packages
 * through DeviceHost and reading the results from AppManager and the shadowed NotificationManager.
 * The update test installs version 1 of the notes app and expects the check to reach a registered
 * listener, count one update and post the UpdateHelper notification, then to post none once the
 * reminder setting is toggled. The uninstall test expects a package's external data folder to be
 * removed under the starting setting and kept after the residual-clean setting is toggled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.os.Environment;

import com.priravan.market.control.AppManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import marketserver.MarketServer;

/**
 * Installed packages, the update check and its reminder, uninstalls.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

	private Application app;
	private AppManager am;

	@Before
	public void setUp() {
		MarketServer.start();
		app = RuntimeEnvironment.getApplication();
		am = AppManager.getInstance(app);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
	}

	@Test
	public void checkForUpdatesFindsThemAndRemindsWhenTheSettingIsOn() throws Exception {
		// A one-element array lets the anonymous listener write the count; -1 stays if
		// onAppUpdateChecked never runs, which would fail the assertion of 1.
		final int[] checked = { -1 };
		am.addListener(new AppManager.AppManagerListener() {
			public void onAppUpdateChecked(int updatableCount, int newCount, String names, boolean fromServer) {
				checked[0] = updatableCount;
			}

			public void onUpdateCountChanged(int count) {
			}
		});
		DeviceHost.install(app, DeviceHost.serverFile("org.example.notes-1.apk"));
		// Version 1 is installed from the served -1.apk, so asking about versionCode 2 is expected
		// to report an update before any server check.
		assertTrue(am.hasUpdate("org.example.notes", 2));

		assertEquals(BaseRequest.STATUS_OK, am.checkUpdates());
		assertEquals(1, checked[0]);
		assertEquals(1, am.getUpdatableCount());
		assertNotNull(shadowOf(notifications()).getNotification(UpdateHelper.NOTIFICATION_ID));

		// reminder off: the same check tells nobody
		ConfigManager.getInstance(app).toggleAppUpdateNotify();
		// UpdateHelper's stored data is cleared between the two checks so the second one does not
		// start from the first one's results.
		UpdateHelper.getInstance(app).clearData();
		am.checkUpdates();
		assertNull(shadowOf(notifications()).getNotification(UpdateHelper.NOTIFICATION_ID));
	}

	@Test
	public void uninstallCleansTheLeftoversWhenTheSettingIsOn() throws Exception {
		DeviceHost.install(app, DeviceHost.serverFile("org.example.notes-1.apk"));
		DeviceHost.install(app, DeviceHost.serverFile("org.example.reader-1.apk"));
		assertTrue(am.isInstalled("org.example.notes"));
		File notesData = new File(Environment.getExternalStorageDirectory(), "Android/data/org.example.notes/files");
		File readerData = new File(Environment.getExternalStorageDirectory(), "Android/data/org.example.reader/files");
		assertTrue(notesData.mkdirs() && readerData.mkdirs());

		DeviceHost.uninstall(app, "org.example.notes");
		assertFalse(am.isInstalled("org.example.notes"));
		// The parent folder, Android/data/<package>, is checked, so the clean has to remove the
		// package's whole folder and not just files.
		assertFalse(notesData.getParentFile().exists());

		ConfigManager.getInstance(app).toggleUninstallResidualClean(); // off
		DeviceHost.uninstall(app, "org.example.reader");
		assertTrue(readerData.exists());
	}
}
