/*
 * Checks the local package screen: two package files copied into the package directory appear as
 * two rows, and the first row reads as not installed. Its install control leads to the package
 * being reported installed once the host completes the request. Its delete control removes the
 * file from disk and shrinks the activity's package list to one. setUp copies the files before
 * each test builds the activity, so they are already in place when it loads.
 */
package com.priravan.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.DeviceHost.await;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DeviceHost;
import unnamed.FileUtils;
import unnamed.LocalApkItem;

/**
 * The package files on the device: listed with their state, installed, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPackageActivityTest {

	private File notes;
	private File reader;

	@Before
	public void setUp() throws Exception {
		// Files.copy without options throws if the target exists, so the directory must not still
		// hold these names from an earlier test.
		notes = new File(FileUtils.getApkDir(), "notes.apk");
		reader = new File(FileUtils.getApkDir(), "reader.apk");
		Files.copy(DeviceHost.serverFile("org.example.notes-2.apk").toPath(), notes.toPath());
		Files.copy(DeviceHost.serverFile("org.example.reader-1.apk").toPath(), reader.toPath());
	}

	@Test
	public void packagesAreListedInstalledAndDeleted() throws Exception {
		final LocalPackageActivity activity = Robolectric.buildActivity(LocalPackageActivity.class).setup().get();
		// Loading is asynchronous; await blocks until both copied files are in the activity's
		// package list.
		await(() -> activity.getPackages().size() == 2);
		ListView list = (ListView) activity.getContentLayout().getChildAt(0);
		// Measuring and laying out gives the list a 480 by 800 size before rows are built from its
		// adapter.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals(2, list.getAdapter().getCount());

		// The row is built straight from the adapter, and its tag holds the LocalApkItem whose
		// path and package name are used below.
		View rowView = list.getAdapter().getView(0, null, list);
		LocalApkItem row = (LocalApkItem) rowView.getTag();
		String path = row.getData().getFilePath();
		TextView state = (TextView) rowView.findViewById(R.id.txt_center_info);
		assertEquals(activity.getString(R.string.local_apk_not_installed), state.getText().toString());

		rowView.findViewById(R.id.lay_install).performClick();
		// The click only requests the install; installRequested has the host carry it out before
		// the installed check.
		DeviceHost.installRequested(activity.getApplication());
		assertTrue(AppManager.getInstance(activity).isInstalled(row.getData().getPackageName()));

		// Delete removes the file and the activity's entry for it: 2 packages become 1.
		rowView.findViewById(R.id.lay_delete).performClick();
		assertFalse(new File(path).exists());
		assertEquals(1, activity.getPackages().size());
	}
}
