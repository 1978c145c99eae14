/*
 * Tests the shared page and the event page, each opened by its id. Each page is fetched from
 * MarketServer, handed to the WebView with loadDataWithBaseURL and titled from its own content.
 * shownPage waits for that load and returns what was loaded. The shared page's script object is
 * called directly to check that it opens app details. An event id the server does not know must
 * show the retry view and load nothing.
 */
package com.priravan.market.ui;

import static com.priravan.market.ui.AccountTransactionsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.doki.anzhi.R;
import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import marketserver.MarketServer;

/**
 * The web pages a first-run link opens (the main screen sends these intents): a shared page by
 * its id, an event page by its id; each is fetched from the market-server stand-in and titled by
 * the page itself, its links reach the app, and a page the server lacks shows the retry view.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

	@Before
	public void setUp() {
		MarketServer.start();
	}

	private static ShadowWebView.LoadDataWithBaseURL shownPage(WebPageBaseActivity activity) throws Exception {
		final WebView web = activity.getWebContainer().getFastScrollWebView().getWebView();
		// The page arrives asynchronously and is loaded as data with a base URL, so the test waits
		// for the shadow to record that load.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL();
	}

	@Test
	public void sharedPageIsFetchedAndTitledByItself() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class);
		intent.putExtra("EXTRA_SHARED_WEB_ID", 31L);
		WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();

		ShadowWebView.LoadDataWithBaseURL page = shownPage(activity);
		// The base URL ends in the page's id, here 31.
		assertTrue(page.baseUrl.endsWith("/web/special/31"));
		assertTrue(page.data.contains("新手机必装的几款应用"));
		assertEquals("装机必备", activity.titleView.getText().toString());

		// the page's link to an app, through the script object the page is given
		WebView web = activity.getWebContainer().getFastScrollWebView().getWebView();
		((AnzhiJavaScriptInterface) shadowOf(web).getJavascriptInterface("market")).openAppDetails("1001");
		// Idling the main looper runs any work the call posted before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The app id passed as the string "1001" arrives in the details intent as the number 1001.
		assertEquals(1001, ((AppInfo) details.getParcelableExtra("EXTRA_DATA")).getId());
	}

	@Test
	public void eventPageLoadsAndAMissingOneOffersRetry() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionWebPageActivity.class);
		intent.putExtra("ACTION_ID", 7L);
		intent.putExtra("ACTION_SID", "s9");
		ActionWebPageActivity activity = Robolectric.buildActivity(ActionWebPageActivity.class, intent).setup().get();
		ShadowWebView.LoadDataWithBaseURL page = shownPage(activity);
		// The sid extra is added to the URL as a query, here ?sid=s9.
		assertTrue(page.baseUrl.endsWith("/web/action/7?sid=s9"));
		assertEquals("签到有礼", activity.titleView.getText().toString());

		intent = new Intent(RuntimeEnvironment.getApplication(), ActionWebPageActivity.class);
		// The server has no event 999.
		intent.putExtra("ACTION_ID", 999L);
		final ActionWebPageActivity missing = Robolectric.buildActivity(ActionWebPageActivity.class, intent).setup()
				.get();
		waitFor(() -> missing.findViewById(R.id.retry_button) != null && missing.findViewById(R.id.retry_button).isShown());
		// No page data was loaded for the missing event.
		assertEquals(null, shadowOf(missing.getWebContainer().getFastScrollWebView().getWebView())
				.getLastLoadDataWithBaseURL());
		assertEquals(View.VISIBLE, missing.findViewById(R.id.retry_button).getVisibility());
	}
}
