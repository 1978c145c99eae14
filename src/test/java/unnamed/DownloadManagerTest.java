package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DeviceHost.await;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import marketserver.MarketServer;

/**
 * Downloading, installing, opening and updating apps against the server stand-in, with the
 * test playing the system's installer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	private Application app;
	/**
	 * The manager and the config are singletons fetched for the current test application, so
	 * listeners added in a test stay on dm for the rest of that test.
	 */
	private DownloadManager dm;
	private ConfigManager config;

	@Before
	public void setUp() {
		MarketServer.start();
		app = RuntimeEnvironment.getApplication();
		dm = DownloadManager.getInstance(app);
		config = ConfigManager.getInstance(app);
		// This is a toggle, so the result depends on the value it starts from;
		// downloadedAppIsInstalledThenOpened flips it a second time to turn install-after-download
		// back on.
		config.toggleInstallAfterDownload(); // off: the tests install by hand
	}

	/** Records every state a task goes through. */
	private static class States implements DownloadManager.DownloadListener {
		/**
		 * Holds states in the order the callbacks arrive, and -1 marks a removal, so one list
		 * records the whole lifecycle of a task.
		 */
		final List<Integer> seen = new ArrayList<Integer>();

		public void onDownloadInfoChanged(DownloadInfo info) {
		}

		public synchronized void onDownloadStateChanged(long[] ids, int state, int previousState) {
			seen.add(state);
		}

		public synchronized void onDownloadsRemoved(long[] ids) {
			seen.add(-1);
		}

		/**
		 * Synchronized like the callbacks, because await polls this from the test thread while the
		 * callbacks may arrive on others.
		 */
		synchronized boolean has(int state) {
			return seen.contains(state);
		}
	}

	@Test
	public void downloadsWithProgressAndChecksTheFile() throws Exception {
		AppInfo notes = DeviceHost.serverApp("org.example.notes");
		final List<Long> progress = new ArrayList<Long>();
		dm.addListener(new DownloadManager.DownloadProgressListener() {
			public void onDownloadProgress(long id, long current, long total) {
				progress.add(current);
			}
		});
		States states = new States();
		dm.addListener(states);
		dm.startDownload(app, notes);
		// This returns once state 5 has been recorded by any task, and notes is the only one
		// running here.
		await(() -> states.has(5));

		DownloadInfo info = dm.getDownloadInfo(notes.getId());
		assertEquals(notes.getMd5(), DownloadManager.md5(new File(info.getFilePath())));
		assertEquals(1f, dm.getProgress(notes.getId()), 0f);
		// More than one callback shows the progress came in steps, and a last value equal to the
		// file length shows the final report covers every byte.
		assertTrue(progress.size() > 1 && progress.get(progress.size() - 1) == new File(info.getFilePath()).length());
		// This is the full sequence of state changes, ending in 5; any extra, missing or reordered
		// transition fails this assertion.
		assertEquals("[2, 1, 9, 5]", states.seen.toString());
	}

	@Test
	public void pausedDownloadResumesFromItsBytes() throws Exception {
		final AppInfo notes = DeviceHost.serverApp("org.example.notes");
		// An array so the anonymous listener can write to it; 0 means not yet paused, so only the
		// first progress callback pauses the task.
		final long[] pausedAt = new long[1];
		dm.addListener(new DownloadManager.DownloadProgressListener() {
			public void onDownloadProgress(long id, long current, long total) {
				if (pausedAt[0] == 0) {
					pausedAt[0] = current;
					dm.pause(id);
				}
			}
		});
		dm.startDownload(app, notes);
		await(() -> Integer.valueOf(3).equals(dm.getDownloadState(notes.getId())));
		// The task stopped part-way: some bytes were written but fewer than the package size.
		assertTrue(pausedAt[0] > 0 && pausedAt[0] < notes.getSize());

		// the app is restarted: the task is read back from storage, still paused
		DownloadManager.getInstance(RuntimeEnvironment.getApplication()).reloadTasks();
		// The assertion goes to dm, so it expects getInstance to hand back the same manager after
		// reloadTasks.
		assertEquals(Integer.valueOf(3), dm.getDownloadState(notes.getId()));
		dm.resume(notes.getId());
		await(() -> Integer.valueOf(5).equals(dm.getDownloadState(notes.getId())));
		// A matching checksum shows the resumed download kept the bytes from before the pause and
		// appended the rest correctly.
		assertEquals(notes.getMd5(), DownloadManager.md5(new File(dm.getDownloadInfo(notes.getId()).getFilePath())));
	}

	@Test
	public void cancelRemovesTheTaskAndItsFile() throws Exception {
		final AppInfo notes = DeviceHost.serverApp("org.example.notes");
		States states = new States();
		dm.addListener(states);
		dm.addListener(new DownloadManager.DownloadProgressListener() {
			public void onDownloadProgress(long id, long current, long total) {
				// Cancels from inside the first progress callback, so the task is removed while
				// its download is running.
				dm.cancelDownload(id);
			}
		});
		dm.startDownload(app, notes);
		await(() -> states.has(-1));
		assertNull(dm.getDownloadState(notes.getId()));
		File dir = new File(FileUtils.getDownloadFolder(app));
		// The download folder must be empty afterwards, which means no partial file was left
		// behind.
		assertEquals(0, dir.list().length);
	}

	@Test
	public void failedDownloadIsRetried() throws Exception {
		JSONObject row = new JSONObject().put("id", 2099).put("pkg", "org.example.later").put("size", 3000);
		// Built from notes's row, then pointed at a package the server does not list yet; notes's
		// checksum is cleared because it belongs to a different file.
		AppInfo later = DeviceHost.serverApp("org.example.notes");
		later.setId(2099);
		later.setPackageName("org.example.later");
		later.setDownloadUrl(AppUrl.resolve("/files/org.example.later.apk"));
		later.setMd5(null);
		dm.startDownload(app, later);
		// State 4 with ERROR_NETWORK is what the manager records for a download the server cannot
		// serve.
		await(() -> Integer.valueOf(4).equals(dm.getDownloadState(2099)));
		assertEquals(DownloadManager.ERROR_NETWORK, dm.getDownloadInfo(2099).getErrorCode());

		MarketServer.start().getData().list("apps").put(row); // published meanwhile
		dm.resume(2099);
		await(() -> Integer.valueOf(5).equals(dm.getDownloadState(2099)));
		// The length matches the size in the published row, which shows the retried task fetched
		// the newly listed file.
		assertEquals(3000, new File(dm.getDownloadInfo(2099).getFilePath()).length());
	}

	@Test
	public void downloadedAppIsInstalledThenOpened() throws Exception {
		config.toggleInstallAfterDownload(); // back on
		config.toggleDeleteApkAfterDownloaded(); // on
		AppInfo notes = DeviceHost.serverApp("org.example.notes");
		dm.startDownload(app, notes);
		// The first started activity is the installer request, sent once the download has finished
		// because install-after-download is on again.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(dm.isInstalling(notes.getId()));
		// The path is read before installing, so the delete-after-install setting can be checked
		// once the package is in.
		String apk = dm.getDownloadInfo(notes.getId()).getFilePath();

		PackageInfo installed = DeviceHost.installRequested(app);
		assertEquals(Integer.valueOf(6), dm.getDownloadState(notes.getId()));
		assertTrue(AppManager.getInstance(app).isInstalledVersion("org.example.notes", installed.versionCode, false));
		assertFalse("the package file is deleted after install", new File(apk).exists());

		// DeviceHost registered a launcher activity for the installed package, so launch can find
		// one to start.
		dm.launch(app, notes.getId());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals("org.example.notes", open.getComponent().getPackageName());
	}

	/**
	 * Installs version 1 from the server's files, then expects the update check to offer version 2
	 * together with a patch named after version 1.
	 */
	private AppUpdateInfo updateFor(String pkg) throws Exception {
		DeviceHost.install(app, DeviceHost.serverFile(pkg + "-1.apk"));
		assertEquals(BaseRequest.STATUS_OK, AppManager.getInstance(app).checkUpdates());
		AppUpdateInfo update = AppManager.getInstance(app).getUpdateInfo(pkg);
		assertEquals(2, update.getVersionCode());
		assertTrue(update.getPatchUrl().endsWith(pkg + "-1.patch"));
		return update;
	}

	@Test
	public void installedAppIsUpdatedByPatch() throws Exception {
		AppUpdateInfo update = updateFor("org.example.notes");
		dm.startDownload(app, update);
		await(() -> Integer.valueOf(5).equals(dm.getDownloadState(update.getId())));
		DownloadInfo info = dm.getDownloadInfo(update.getId());
		assertEquals(DownloadInfo.TYPE_PATCH, info.getType());
		// The total size equals the patch file, not the full package, so only the difference was
		// downloaded.
		assertEquals(DeviceHost.serverFile("org.example.notes-1.patch").length(), info.getTotalSize());
		assertEquals(update.getMd5(), DownloadManager.md5(new File(info.getFilePath())));

		// Installed by hand because setUp turned install-after-download off.
		dm.install(update.getId());
		assertEquals(2, DeviceHost.installRequested(app).versionCode);
		assertEquals(Integer.valueOf(6), dm.getDownloadState(update.getId()));
		// With version 2 installed, the update list must now be empty.
		assertEquals(0, AppManager.getInstance(app).getUpdatableCount());
	}

	@Test
	public void patchWithWrongResultFallsBackToTheFullPackage() throws Exception {
		AppUpdateInfo update = updateFor("org.example.reader");
		dm.startDownload(app, update);
		await(() -> Integer.valueOf(5).equals(dm.getDownloadState(update.getId())));
		DownloadInfo info = dm.getDownloadInfo(update.getId());
		// The patch for reader does not produce the expected package, so the task type becomes
		// TYPE_UPDATE and the full package's checksum must match.
		assertEquals(DownloadInfo.TYPE_UPDATE, info.getType());
		assertEquals(update.getMd5(), DownloadManager.md5(new File(info.getFilePath())));
	}

	@Test
	public void stateRules() throws Exception {
		AppInfo notes = DeviceHost.serverApp("org.example.notes");
		dm.pause(notes.getId()); // no task: nothing
		assertNull(dm.getDownloadState(notes.getId()));
		config.toggleWifiOnly(); // on, and the device is on a mobile network
		dm.startDownload(app, notes);
		// Wi-Fi only is on and there is no Wi-Fi, so the task stays waiting (2) and does not run.
		assertEquals(Integer.valueOf(2), dm.getDownloadState(notes.getId()));
		dm.pause(notes.getId());
		assertEquals(Integer.valueOf(3), dm.getDownloadState(notes.getId()));
		dm.pause(notes.getId()); // paused stays paused
		assertEquals(Integer.valueOf(3), dm.getDownloadState(notes.getId()));
		dm.resume(notes.getId());
		// Resuming a task that still has no Wi-Fi puts it back to waiting rather than running.
		assertEquals(Integer.valueOf(2), dm.getDownloadState(notes.getId()));

		// joining Wi-Fi starts the waiting download
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		// The connectivity broadcast makes the manager look at the network again and start the
		// task that was waiting.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> Integer.valueOf(5).equals(dm.getDownloadState(notes.getId())));
		dm.pause(notes.getId()); // a finished task cannot be paused
		assertEquals(Integer.valueOf(5), dm.getDownloadState(notes.getId()));
	}

	@Test
	public void parallelDownloadsStayWithinTheSetting() throws Exception {
		// most keeps the highest running count seen in any progress callback; a value of 1 means
		// the two downloads never overlapped.
		config.saveMaxDownloadCount(1);
		final int[] most = new int[1];
		dm.addListener(new DownloadManager.DownloadProgressListener() {
			public void onDownloadProgress(long id, long current, long total) {
				most[0] = Math.max(most[0], dm.getRunningTaskCount());
			}
		});
		AppInfo notes = DeviceHost.serverApp("org.example.notes");
		AppInfo reader = DeviceHost.serverApp("org.example.reader");
		dm.startDownload(app, notes);
		dm.startDownload(app, reader);
		await(() -> Integer.valueOf(5).equals(dm.getDownloadState(notes.getId()))
				&& Integer.valueOf(5).equals(dm.getDownloadState(reader.getId())));
		assertEquals(1, most[0]);
	}

	@Test
	public void settingChangeReachesTheDownloadManager() throws Exception {
		config.toggleWifiOnly(); // on, on a mobile network: downloads wait
		AppInfo notes = DeviceHost.serverApp("org.example.notes");
		dm.startDownload(app, notes);
		// The pause gives the task time to start if it were going to, so a state of 2 here shows
		// it really waits.
		Thread.sleep(200);
		assertEquals(Integer.valueOf(2), dm.getDownloadState(notes.getId()));
		config.toggleWifiOnly(); // off again: the waiting download goes
		await(() -> Integer.valueOf(5).equals(dm.getDownloadState(notes.getId())));
	}
}
