package com.priravan.market.ui;

import static com.priravan.market.ui.AccountTransactionsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import marketserver.MarketServer;
import unnamed.AppUrl;
import unnamed.DownloadManager;

/**
 * An app's in-app web page (type 6, as a list opens an app shown as a web page) against the
 * market-server stand-in: the page is fetched with the user's parameters, reported once it has
 * shown, and its bottom bar downloads the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaListWebPageActivityTest {

	@Before
	public void setUp() {
		MarketServer.start();
	}

	@Test
	public void appPageShowsReportsAndDownloads() throws Exception {
		AppInfo app = new AppInfo();
		app.setId(1002);
		app.setPackageName("org.example.cleaner");
		app.setAppName("清理大师");
		app.setDownloadUrl(AppUrl.resolve("/files/org.example.cleaner.apk"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaListWebPageActivity.class);
		intent.putExtra("EXTRA_TYPE", 6);
		intent.putExtra("EXTRA_TITLE", "清理大师");
		intent.putExtra("EXTRA_URL", AppUrl.resolve("/web/app/1002"));
		intent.putExtra("EXTRA_DATA", app);
		final AreaListWebPageActivity activity = Robolectric.buildActivity(AreaListWebPageActivity.class, intent)
				.setup().get();

		final WebView web = activity.getWebContainer().getFastScrollWebView().getWebView();
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String url = shadowOf(web).getLastLoadDataWithBaseURL().baseUrl;
		assertTrue(url, url.contains("/web/app/1002?") && url.endsWith("&from=11"));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("一键清理垃圾"));

		// the web view says the page is drawn: it is reported once
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		final JSONArray views = MarketServer.start().getData().list("pageViews");
		waitFor(() -> views.toString().replace("\\/", "/").contains("/web/app/1002"));

		View download = activity.findViewById(R.id.btn_download);
		assertEquals(View.VISIBLE, download.getVisibility());
		download.performClick();
		waitFor(() -> DownloadManager.getInstance(activity).getDownloadState(1002) != null);
	}
}
