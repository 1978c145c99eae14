package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.doki.anzhi.AppStart;
import com.doki.anzhi.R;
import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The first start of a channel build (AppStart.launch): the action its package names, read from
 * the package's archive comment (fast download) or from the side-loaded packages in the folders
 * the comment names, opens an app's detail page, which obeys the action's flags.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelStartActionTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The package's archive carries the comment, as a channel build's package does. */
	private void packageComment(String text) throws Exception {
		byte[] bytes = Files.readAllBytes(new File(app.getPackageResourcePath()).toPath());
		byte[] comment = text.getBytes("UTF-8");
		// the archive's end record closes with the comment's length, none so far
		bytes[bytes.length - 2] = (byte) comment.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(bytes);
		out.write(comment);
		File commented = new File(app.getCacheDir(), "commented.apk");
		Files.write(commented.toPath(), out.toByteArray());
		Field info = app.getBaseContext().getClass().getDeclaredField("mPackageInfo");
		info.setAccessible(true);
		Object loadedApk = info.get(app.getBaseContext());
		Field resDir = loadedApk.getClass().getDeclaredField("mResDir");
		resDir.setAccessible(true);
		resDir.set(loadedApk, commented.getPath());
	}

	/** The detail page the start opened, once it shows its app. */
	private Intent openedDetails() {
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedActivity();
		} while (intent != null && !AppDetailsActivity.class.getName().equals(intent.getComponent().getClassName()));
		assertNotNull("the start opened no app", intent);
		return intent;
	}

	private AppDetailsActivity startWith(String comment) throws Exception {
		packageComment(comment);
		AppStart.launch();
		final AppDetailsActivity page = (AppDetailsActivity) ScreenProbe.start(openedDetails());
		DeviceHost.await(() -> page.getPageOwner() != null);
		return page;
	}

	@Test
	public void flagOneOpensTheShareDialog() throws Exception {
		AppDetailsActivity page = startWith("Anzhi_1002_0_1");
		String title = page.getString(R.string.share_dialog_title);
		DeviceHost.await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing()
					&& ScreenProbe.findText(dialog.getWindow().getDecorView(), title) != null;
		});
		assertNull(DownloadManager.getInstance(page).getDownloadState(1002));
	}

	@Test
	public void flagTwoStartsTheDownload() throws Exception {
		AppDetailsActivity page = startWith("Anzhi_1002_0_2");
		DeviceHost.await(() -> DownloadManager.getInstance(page).getDownloadState(1002) != null);
	}

	@Test
	public void flagFourOpensTheMappedApp() throws Exception {
		AppDetailsActivity page = startWith("Anzhi__1005_4");
		assertEquals(1005, page.getAppInfo().getId());
		assertNotNull(ScreenProbe.findText(page, "方块消消乐"));
	}

	/**
	 * A sandbox of its own (a package no other test instruments), so that BuildOption is first
	 * read there, with this build's settings.
	 */
	@Test
	@Config(instrumentedPackages = "channel.build.without.fast.download")
	public void withoutFastDownloadTheNewestSideLoadedPackageWithTheRightChecksumNamesTheApp() throws Exception {
		MarketApplication.configMap.put("IS_ZIP_COMMENT_FAST_DOWNLOAD", "false");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "channel");
		dir.mkdirs();
		File good = new File(dir, "Anzhi_1003_0_2.apk");
		InputStream in = getClass().getResourceAsStream("side-loaded.apk");
		Files.copy(in, good.toPath());
		in.close();
		// a newer one whose checksum is not the package's
		File bad = new File(dir, "Anzhi_1004_0_2.apk");
		Files.write(bad.toPath(), new byte[] { 1, 2, 3 });
		bad.setLastModified(good.lastModified() + 60000);
		packageComment("Download,channel");

		AppStart.launch();
		Intent details = openedDetails();
		assertEquals(1003, ((AppInfo) details.getParcelableExtra("EXTRA_DATA")).getId());
		assertEquals(1, details.getIntExtra("EXTRA_AUTODOWN", 0));
		assertFalse(good.exists());
		assertTrue(bad.exists());
	}
}
