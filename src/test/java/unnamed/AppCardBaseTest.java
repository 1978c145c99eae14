package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.DeviceHost.await;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.TaskDescriptionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import marketserver.MarketServer;

/**
 * The app row every list uses (AppCardBase) and its download button (DownloadButtonController)
 * against the server stand-in: the row shows the app and the action its state calls for, and a
 * tap on the button starts the download, and the finished one is offered for install.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCardBaseTest {

	private TaskDescriptionActivity activity;

	@Before
	public void setUp() throws Exception {
		// managers an earlier test's app left behind are not this app's
		TestSingletons.resetAll();
		MarketServer.start();
		activity = Robolectric.buildActivity(TaskDescriptionActivity.class,
				new Intent().putExtra("EXTRA_TYPE_DESC", 1)).setup().get();
		ConfigManager.getInstance(activity).toggleInstallAfterDownload(); // off: the row shows "install"
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void buttonDownloadsTheAppThenOffersToInstallIt() throws Exception {
		final AppInfo notes = DeviceHost.serverApp("org.example.notes");
		final DownloadManager downloads = DownloadManager.getInstance(activity);
		AppCardBase card = new AppCardBase(activity, null, notes);
		assertTrue(texts(card.getRootView()).contains(notes.getAppName()));
		assertEquals(AppCardBase.ACTION_DOWNLOAD, card.getAction());

		TextView button = new TextView(activity);
		DownloadButtonController controller = new DownloadButtonController(activity, new Object(), null, notes);
		controller.attach(button, null);
		assertEquals(AppCardBase.getActionText(activity, AppCardBase.ACTION_DOWNLOAD), button.getText().toString());
		button.performClick();
		await(() -> Integer.valueOf(DownloadManager.STATE_DOWNLOADED).equals(downloads.getDownloadState(notes.getId())));
		card.updateStatus(null);
		assertEquals(AppCardBase.ACTION_INSTALL, card.getAction());
		controller.refreshState();
		assertEquals(AppCardBase.getActionText(activity, AppCardBase.ACTION_INSTALL), button.getText().toString());
	}
}
