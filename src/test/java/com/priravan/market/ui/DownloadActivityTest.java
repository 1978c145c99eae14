/*
 * Fills the download manager with one finished task and one paused task, then opens the download
 * list. It checks the section headers and rows, the running section's start-all action, and
 * deleting a finished task through a row's menu and DeleteDownloadDialog. Rows are read from the
 * ListView's child tags after a forced layout, so each read measures the list again.
 */
package com.priravan.market.ui;

import static com.priravan.market.ui.AccountTransactionsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import marketserver.MarketServer;
import unnamed.ConfigManager;
import unnamed.DeviceHost;
import unnamed.DownloadItemView;
import unnamed.DownloadManager;
import unnamed.SectionHeaderView;
import unnamed.TestSingletons;

/**
 * The download list: its running and finished sections, "start all", a row's menu and the
 * delete dialog, against the server stand-in's downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	private Application app;
	private DownloadManager downloads;

	@Before
	public void setUp() throws Exception {
		TestSingletons.resetAll();
		MarketServer.stop();
		MarketServer.start();
		app = RuntimeEnvironment.getApplication();
		downloads = DownloadManager.getInstance(app);
		ConfigManager.getInstance(app).toggleInstallAfterDownload(); // off: finished tasks stay
	}

	/** The rows the list shows (their holders), in order. */
	private static List<Object> rows(ListView list) {
		// Without measure and layout the ListView has no children; 1080 x 1920 is tall enough for
		// the four rows expected here, and only laid-out children are counted.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row's tag is its holder: a SectionHeaderView for a header or a DownloadItemView
			// for a task.
			rows.add(list.getChildAt(i).getTag());
		}
		return rows;
	}

	@Test
	public void theListShowsRunningAndFinishedTasksStartsAllAndDeletesATask() throws Exception {
		final AppInfo notes = DeviceHost.serverApp("org.example.notes");
		final AppInfo reader = DeviceHost.serverApp("org.example.reader");
		downloads.startDownload(app, notes);
		// notes must reach state 5 before the pausing listener is added.
		waitFor(() -> Integer.valueOf(5).equals(downloads.getDownloadState(notes.getId())));
		downloads.addListener(new DownloadManager.DownloadProgressListener() {
			// paused belongs to this listener alone, so pause is called only on the first progress
			// callback for reader; later callbacks, and all callbacks for other ids, do nothing.
			boolean paused;

			public void onDownloadProgress(long id, long current, long total) {
				if (!paused && id == reader.getId()) {
					paused = true;
					downloads.pause(id);
				}
			}
		});
		downloads.startDownload(app, reader);
		waitFor(() -> Integer.valueOf(3).equals(downloads.getDownloadState(reader.getId())));

		final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.download_list);
		List<Object> rows = rows(list);
		// The expected order is the running header, reader, the finished header, then notes.
		assertEquals(4, rows.size());
		SectionHeaderView<?> running = (SectionHeaderView<?>) rows.get(0);
		assertEquals("正在下载（1）", AppDetailsActivityTest.texts(running.getRootView()).get(0));
		assertEquals("org.example.reader", ((DownloadItemView) rows.get(1)).getData().getPackageName());
		assertTrue(AppDetailsActivityTest.texts(((SectionHeaderView<?>) rows.get(2)).getRootView()).contains("已完成（1）"));
		assertEquals("org.example.notes", ((DownloadItemView) rows.get(3)).getData().getPackageName());

		// all paused: the running section's action starts them
		assertTrue(AppDetailsActivityTest.texts(running.getRootView()).contains("全部开始"));
		// With every running task paused, the header's action shows the start-all text checked
		// above.
		running.getActionView().performClick();
		waitFor(() -> Integer.valueOf(5).equals(downloads.getDownloadState(reader.getId())));
		// Once reader has also finished, the list holds three rows.
		waitFor(() -> rows(list).size() == 3);

		// a finished task's menu deletes it through the delete dialog
		DownloadItemView notesRow = null;
		for (Object row : rows(list)) {
			// The notes row is found by its task id among the holders.
			if (row instanceof DownloadItemView && ((DownloadItemView) row).getData().getId() == notes.getId()) {
				notesRow = (DownloadItemView) row;
			}
		}
		// Clicking the row opens its menu, which holds download_menu_delete.
		list.performItemClick(notesRow.getRootView(), list.getPositionForView(notesRow.getRootView()), 0);
		assertTrue(notesRow.getRootView().findViewById(R.id.download_menu_delete).isShown());
		notesRow.getRootView().findViewById(R.id.download_menu_delete).performClick();
		Intent ask = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(DeleteDownloadDialog.class.getName(), ask.getComponent().getClassName());
		// The delete tap only records the started intent, so the test builds the dialog activity
		// from it itself.
		DeleteDownloadDialog dialog = Robolectric.buildActivity(DeleteDownloadDialog.class, ask).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		waitFor(() -> downloads.getDownloadInfo(notes.getId()) == null);
		waitFor(() -> dialog.isFinishing());
		// Two rows must remain once the task has been deleted.
		waitFor(() -> rows(list).size() == 2);
		assertNull(downloads.getDownloadState(notes.getId()));
	}
}
