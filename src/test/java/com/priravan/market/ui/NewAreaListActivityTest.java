/*
 * Checks an app's area screen reached from its detail page. The test opens the details of
 * org.example.blocks through AppDetailsActivityTest.open, expands the introduction, clicks its
 * more link, and builds NewAreaListActivity from the intent that link started. It waits for each
 * tab's texts to load and switches tabs by clicking the touchable text view with the tab's title.
 * A row click must then start AreaListWebPageActivity with the type and page URL. setUp resets
 * shared singletons and restarts the server, so earlier tests leave no data behind.
 */
package com.priravan.market.ui;

import static com.priravan.market.ui.AccountTransactionsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.doki.anzhi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import marketserver.MarketServer;
import unnamed.TestSingletons;

/**
 * An app's area, opened from the "more" of its detail page: codes and events, guides and news in
 * tabs, each loaded when shown; a row opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAreaListActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSingletons.resetAll();
		MarketServer.stop();
		MarketServer.start();
	}

	/**
	 * Returns the first ListView that is on screen in depth-first order; lists in hidden tabs are
	 * skipped, since isShown also checks ancestors.
	 */
	private static ListView shownList(View view) {
		if (view instanceof ListView && view.isShown()) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = shownList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theAreaShowsItsTabsAndARowOpensItsPage() throws Exception {
		AppDetailsActivity details = AppDetailsActivityTest.open("org.example.blocks", null);
		View page = details.getPageOwner();
		// The more link shows only once the introduction is expanded, so it is waited for before
		// the click.
		page.findViewById(R.id.detail_expand_collapse_layout).performClick();
		waitFor(() -> page.findViewById(R.id.introduction_inner_scan_more).isShown());
		page.findViewById(R.id.introduction_inner_scan_more).performClick();
		Intent more = Shadows.shadowOf(details).getNextStartedActivity();
		assertEquals(NewAreaListActivity.class.getName(), more.getComponent().getClassName());

		// The area is built from the started intent, so it gets the extras that the detail page
		// set.
		final NewAreaListActivity area = Robolectric.buildActivity(NewAreaListActivity.class, more).setup().get();
		View content = area.getContentLayout();
		// The default tab's content loads first, and the three tab titles are present as texts
		// too.
		waitFor(() -> AppDetailsActivityTest.texts(content).contains("新手礼包领取"));
		assertTrue(AppDetailsActivityTest.texts(content).containsAll(java.util.Arrays.asList("礼包活动", "攻略", "新闻")));
		// the app's bar: it is not downloaded yet
		assertTrue(content.findViewById(R.id.btn_download).isShown());

		// Tabs are found by their text among the touchable views; clicking one loads its list.
		for (View tab : area.getContentLayout().getTouchables()) {
			if (tab instanceof TextView && "攻略".equals(((TextView) tab).getText().toString())) {
				tab.performClick();
			}
		}
		waitFor(() -> AppDetailsActivityTest.texts(content).contains("消除技巧"));
		ListView list = shownList(content);
		// Clicks the first visible row, at position 0 with id 0.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = Shadows.shadowOf(area).getNextStartedActivity();
		assertEquals(AreaListWebPageActivity.class.getName(), opened.getComponent().getClassName());
		// A row from this tab passes EXTRA_TYPE 2; 0 would mean the extra is missing.
		assertEquals(2, opened.getIntExtra("EXTRA_TYPE", 0));
		// Only the end of the URL is checked, so the server's host and port do not matter.
		assertTrue(opened.getStringExtra("EXTRA_URL").endsWith("/web/blocks-guide"));
	}
}
