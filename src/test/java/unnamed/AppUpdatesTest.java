/*
 * Drives the update flow end to end: version 1 of the served notes app is installed,
 * AppStart.launch runs the start's update check, and the app's screens are driven until the system
 * installer is asked to install version 2. startWithOldNotes waits for the start's check to count
 * the update, and assertInstalledBy waits for the installer and checks the installed versionCode
 * and the DownloadInfo type of the notes task. The last test serves version 1 for one download,
 * damages the installed file, and expects the full update rather than the patch.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DeviceHost.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doki.anzhi.AppStart;
import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.DownloadActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.ManageActivity;

import java.io.RandomAccessFile;

import marketserver.MarketServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Updates of installed apps from the start (AppStart.launch) with an older version of a served
 * app installed: the update check of the start, the manage page's count, the update list, the
 * detail page's update and the download list's, each ending at the system installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdatesTest {

	private static final String NOTES = "org.example.notes";
	/**
	 * The id under which DownloadManager keeps the notes task, read back to tell a patch task from
	 * a full update task.
	 */
	private static final long NOTES_ID = 2001;

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the app with version 1 of the notes app installed, once its check found version 2. */
	private void startWithOldNotes() throws Exception {
		AppStart.launch();
		// Waits until the start's background check counts exactly one updatable app; the caller
		// must already have installed version 1.
		await(() -> AppManager.getInstance(app).getUpdatableCount() == 1);
	}

	/** The installer gets version 2, built by the kind of task given. */
	private void assertInstalledBy(int type) throws Exception {
		// Peeks without consuming the intent, waiting only until the started installer activity is
		// recorded.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(2, DeviceHost.installRequested(app).versionCode);
		// The task type shows which way version 2 arrived: TYPE_PATCH through the patch,
		// TYPE_UPDATE as a full download.
		assertEquals(type, DownloadManager.getInstance(app).getDownloadInfo(NOTES_ID).getType());
	}

	@Test
	public void theManagePageShowsTheUpdateCountFoundAtStart() throws Exception {
		DeviceHost.install(app, DeviceHost.serverFile(NOTES + "-1.apk"));
		// Child 2 of the navigation bar switches to the tab whose view holds the 软件管理 entry.
		MainActivity main = AppStart.launch();
		((ViewGroup) main.getNaviBarView()).getChildAt(2).performClick();
		await(() -> ScreenProbe.findText((View) main.getTabViews()[2], "软件管理") != null);
		ScreenProbe.tap(ScreenProbe.findText((View) main.getTabViews()[2], "软件管理"));
		// The tap only records an intent; ScreenProbe.start turns it into the running activity so
		// its views can be read.
		Activity manage = ScreenProbe.start(shadowOf(app).getNextStartedActivity());
		assertEquals(ManageActivity.class, manage.getClass());
		// the page loads (its message sync) before it shows
		await(() -> manage.findViewById(R.id.tv_update_count) != null
				&& manage.findViewById(R.id.tv_update_count).getVisibility() == View.VISIBLE);
		// The count is 1 because exactly the notes app has a newer served version.
		assertEquals("1", ((TextView) manage.findViewById(R.id.tv_update_count)).getText().toString());
	}

	@Test
	public void theUpdateListUpdatesTheAppByItsPatch() throws Exception {
		DeviceHost.install(app, DeviceHost.serverFile(NOTES + "-1.apk"));
		startWithOldNotes();
		// The manage page is built directly here, since the tabs are not under test in this case.
		ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
		manage.findViewById(R.id.rl_update).performClick();
		Activity updates = ScreenProbe.start(shadowOf(app).getNextStartedActivity());
		await(() -> ScreenProbe.findText(updates, "随手记") != null);
		ScreenProbe.tap(ScreenProbe.findExact(updates.getWindow().getDecorView(), "更新"));
		assertInstalledBy(DownloadInfo.TYPE_PATCH);
		// installed: the update leaves the list
		await(() -> ScreenProbe.findId(updates.getWindow().getDecorView(), R.id.no_content_view) != null);
	}

	@Test
	public void theDetailPagesUpdateUsesThePatchOfTheUpdate() throws Exception {
		DeviceHost.install(app, DeviceHost.serverFile(NOTES + "-1.apk"));
		startWithOldNotes();
		Activity details = ScreenProbe.start(new Intent(app, AppDetailsActivity.class).putExtra("EXTRA_DATA_TYPE", 1)
				.putExtra("EXTRA_DATA", DeviceHost.serverApp(NOTES)));
		// Both the page owner and a shown update button are waited for, because the click would do
		// nothing before the page has loaded its app.
		await(() -> ((AppDetailsActivity) details).getPageOwner() != null
				&& details.findViewById(R.id.btn_update) != null && details.findViewById(R.id.btn_update).isShown());
		details.findViewById(R.id.btn_update).performClick();
		assertInstalledBy(DownloadInfo.TYPE_PATCH);
	}

	@Test
	public void anInstalledDownloadIsUpdatedFromTheDownloadListInFullWhenItsApkIsDamaged() throws Exception {
		// version 1 was downloaded through the market and installed, when the server had it
		JSONObject row = MarketServer.start().getData().find("apps", "pkg", NOTES);
		row.put("versionCode", 1).put("apk", NOTES + "-1.apk");
		PackageInfo installed;
		// The finally block puts version 2 back even if the download fails, so the later check
		// still finds an update.
		try {
			DownloadManager.getInstance(app).startDownload(app, DeviceHost.serverApp(NOTES));
			await(() -> shadowOf(app).peekNextStartedActivity() != null);
			installed = DeviceHost.installRequested(app);
		} finally {
			row.put("versionCode", 2).put("apk", NOTES + "-2.apk");
		}
		// Writing 64 zero bytes into the middle of the installed file changes its contents, so the
		// download list has to offer the full update instead of the patch.
		RandomAccessFile apk = new RandomAccessFile(installed.applicationInfo.sourceDir, "rw");
		apk.seek(apk.length() / 2);
		apk.write(new byte[64]);
		apk.close();

		startWithOldNotes();
		Activity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		View update = ScreenProbe.findExact(downloads.getWindow().getDecorView(), "更新");
		assertNotNull("the installed task offers no update", update);
		update.performClick();
		assertInstalledBy(DownloadInfo.TYPE_UPDATE);
	}
}
