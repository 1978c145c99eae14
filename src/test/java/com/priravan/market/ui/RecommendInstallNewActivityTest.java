/*
 * Checks that installing an app brings recommendations, that all of them start selected, that the
 * summary gives their count and that one tap queues a download for each.
 */
package com.priravan.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.DeviceHost.await;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import marketserver.MarketServer;
import unnamed.DeviceHost;
import unnamed.DownloadManager;

/**
 * Recommended apps to install: those like the installed ones, preselected, fetched with one tap.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendInstallNewActivityTest {

	@Test
	public void recommendedAppsAreSelectedAndDownloaded() throws Exception {
		MarketServer.start();
		// The installed reader package is what the recommendations are drawn from.
		DeviceHost.install(RuntimeEnvironment.getApplication(), DeviceHost.serverFile("org.example.reader-1.apk"));
		RecommendInstallNewActivity activity = Robolectric.buildActivity(RecommendInstallNewActivity.class).setup().get();
		// Under the root, child 0 is the grid, child 1 the summary text and child 2 the download
		// button.
		LinearLayout root = (LinearLayout) activity.getContentLayout().getChildAt(0);
		GridView grid = (GridView) root.getChildAt(0);
		await(() -> grid.getAdapter() != null);
		int count = grid.getAdapter().getCount();
		assertTrue(count > 0);
		// With 3 apps, for example, the summary starts with "已选3个".
		assertTrue(((TextView) root.getChildAt(1)).getText().toString().startsWith("已选" + count + "个"));

		root.getChildAt(2).performClick();
		// There is one download entry for each selected app.
		assertEquals(count, DownloadManager.getInstance(activity).getDownloadInfos().size());
	}
}
