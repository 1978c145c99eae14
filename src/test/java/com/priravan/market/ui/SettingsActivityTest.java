/*
 * Tests the settings screen on a new activity for each test: each switch is flipped and then read
 * back from ConfigManager and from a rebuilt screen, the download count is held between its
 * limits, the update check reports no update, and clearing the cache removes cached files but
 * leaves APKs. Steps that run asynchronously are awaited through toasts or file state.
 */
package com.priravan.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DeviceHost.await;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.doki.anzhi.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import marketserver.MarketServer;
import unnamed.ConfigManager;
import unnamed.FileUtils;

/**
 * The settings screen: switches stored and shown again, the download count, the update check,
 * clearing the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private SettingsActivity activity;

	@Before
	public void setUp() {
		MarketServer.start();
		// Each test gets a new activity built after the server has started.
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private boolean selected(int id) {
		return activity.findViewById(id).isSelected();
	}

	@Test
	public void switchesAreStoredAndShownAgain() {
		// Each pair is the clickable row and then the switch view whose selected state shows the
		// setting.
		int[][] rows = { { R.id.setting_layout_switch_no_pic, R.id.switch_no_pic },
				{ R.id.setting_layout_switch_wifi_only, R.id.switch_wifi_only },
				{ R.id.setting_layout_switch_install_after, R.id.switch_install_after_downloaded },
				{ R.id.setting_layout_switch_delete_apk_after, R.id.switch_delete_apk_after_downloaded },
				{ R.id.setting_layout_switch_app_update, R.id.switch_app_update_notification } };
		boolean[] before = new boolean[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// The start state is recorded so the test works from whatever was stored before.
			before[i] = selected(rows[i][1]);
			activity.findViewById(rows[i][0]).performClick();
			assertEquals(!before[i], selected(rows[i][1]));
		}
		// The click must also have stored the new value, not only changed the view.
		ConfigManager config = ConfigManager.getInstance(activity);
		assertEquals(!before[0], config.isNoPicMode());
		assertEquals(!before[1], config.isWifiOnly());
		assertEquals(!before[2], config.isInstallAfterDownload());
		assertEquals(!before[3], config.isDeleteApkAfterDownloaded());
		assertEquals(!before[4], config.isAppUpdateNotifyOn());

		// A rebuilt screen has to read the stored values back.
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		for (int i = 0; i < rows.length; i++) {
			assertEquals(!before[i], selected(rows[i][1]));
		}
	}

	@Test
	public void downloadCountStaysBetweenOneAndThree() {
		TextView count = (TextView) activity.findViewById(R.id.tv_max_download_count);
		View plus = activity.findViewById(R.id.iv_max_download_count_plus);
		View minus = activity.findViewById(R.id.iv_max_download_count_minus);
		// The count starts at 2. One tap on plus reaches the top limit of 3 and disables plus, and
		// two taps on minus reach 1 and disable minus.
		assertEquals("2", count.getText().toString());
		plus.performClick();
		assertEquals("3", count.getText().toString());
		assertFalse(plus.isEnabled());
		minus.performClick();
		minus.performClick();
		assertEquals("1", count.getText().toString());
		assertFalse(minus.isEnabled());
		assertEquals(1, ConfigManager.getInstance(activity).getMaxDownloadCount());
	}

	@Test
	public void checkForUpdatesOfTheMarketItself() throws Exception {
		activity.findViewById(R.id.rl_check_update).performClick();
		// The update check ends in a toast, so the test waits for one.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.toast_no_update), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearCacheKeepsThePackages() throws Exception {
		// External storage is marked mounted before the files are created and the cache is
		// cleared.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cached = new File(activity.getCacheDir(), "page.json");
		File image = new File(FileUtils.getCacheDir(), "icon");
		File apk = new File(FileUtils.getApkDir(), "kept.apk");
		// createNewFile returns false if the file already exists, so all three must be new.
		assertTrue(cached.createNewFile() && image.createNewFile() && apk.createNewFile());
		activity.findViewById(R.id.rl_clear_cache).performClick();
		// Idling the main looper lets the confirmation dialog show.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick(); // confirm
		// Files are deleted asynchronously, so the test waits before checking them.
		await(() -> !cached.exists());
		assertFalse(image.exists());
		assertTrue(apk.exists());
		await(() -> activity.getString(R.string.set_clean_data_succeed).equals(ShadowToast.getTextOfLatestToast()));
	}
}
