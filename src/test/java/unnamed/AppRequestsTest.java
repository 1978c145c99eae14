/*
 * Runs the app's request classes against a MarketServer started before each test, each filling a
 * caller-supplied output list or object and returning 200 on success. The assertions pin the
 * served data: category paging, related apps, search suggestions and hot keywords,
 * recommendations, a web detail page, recommend images, the shortcut reply kept in AppSettings,
 * and push messages that advance the last push timestamp.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import marketserver.MarketServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app and search requests against the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRequestsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		MarketServer.start();
	}

	/**
	 * Each element is cast to AppInfo, so a list holding any other type fails here with a
	 * ClassCastException.
	 */
	private static List<String> packages(List<?> apps) {
		List<String> names = new ArrayList<String>();
		for (Object a : apps) {
			names.add(((AppInfo) a).getPackageName());
		}
		return names;
	}

	@Test
	public void hotDepotPagesThroughACategoryByDownloads() {
		List<AppInfo> first = new ArrayList<AppInfo>();
		List<AppInfo> second = new ArrayList<AppInfo>();
		// Category "1" is read as two pages of size 2 starting at offsets 0 and 2; together they
		// should give cleaner, filer, then filetransfer in download order.
		assertEquals(200, new HotDepotAllRequest(app).setParams(0, 2, "1").setOutput(first).execute());
		assertEquals(200, new HotDepotAllRequest(app).setParams(2, 2, "1").setOutput(second).execute());

		assertEquals(Arrays.asList("org.example.cleaner", "org.example.filer"), packages(first));
		assertEquals("org.example.filetransfer", second.get(0).getPackageName());
		// The second page can be shorter than the page size, so only its first entry and its upper
		// bound are checked.
		assertTrue(second.size() <= 2);
		assertEquals("depot:1", first.get(0).getDepotInfo());
	}

	@Test
	public void installMaybeLikeListsOtherAppsOfTheSameCategory() {
		List<AppInfo> apps = new ArrayList<AppInfo>();
		assertEquals(200, new InstallMaybeLikeRequest(app, "org.example.filer").setOutput(apps).execute());

		List<String> names = packages(apps);
		assertEquals("org.example.cleaner", names.get(0));
		assertTrue(names.contains("org.example.filetransfer"));
		// The requested app never lists itself, and player is expected absent because the list is
		// limited to filer's category.
		assertFalse(names.contains("org.example.filer"));
		assertFalse(names.contains("org.example.player"));
	}

	@Test
	public void instantSuggestionsReturnTheAppsMatchingTheTypedKeyword() {
		HighlightStyle style = new HighlightStyle();
		// The keyword goes in as a one-element Object array; the reply sets the echoed keyword,
		// the matching apps, the suggested words and the highlight color.
		assertEquals(200, new InstantSearchSuggestRequest(app).setParams(new Object[] { "文件" }).setOutput(style).execute());

		assertEquals("文件", style.getKeyword());
		assertEquals(Arrays.asList("org.example.filer", "org.example.filetransfer"), packages(style.getApps()));
		assertEquals("文件管家", style.getKeywords().get(0).getWord());
		assertEquals("#ff6600", style.getKeywordColor());
	}

	@Test
	public void hotKeywordsKeepOnlyTypes1245WithText() {
		List<SearchKeyword> keywords = new ArrayList<SearchKeyword>();
		assertEquals(200, new SearchHotKeywordsRequest(app).setOutput(keywords).execute());

		List<Integer> types = new ArrayList<Integer>();
		for (SearchKeyword k : keywords) {
			types.add(k.getType());
		}
		// Only entries of types 1, 2, 4 and 5 that carry text remain, so exactly four entries come
		// back, in the server's order.
		assertEquals(Arrays.asList(1, 2, 4, 5), types);
		// a PNG image is shown, a GIF one only kept as the icon
		assertEquals("/images/chess.png", keywords.get(2).getImageUrl());
		assertNull(keywords.get(3).getImageUrl());
		assertEquals("/images/music.gif", keywords.get(3).getIconUrl());
	}

	@Test
	public void searchRecommendReadsTheFlagAndReasonAtTheRowsEnd() {
		List<AppInfo> apps = new ArrayList<AppInfo>();
		assertEquals(200, new SearchRecommendRequest(app).setParams(0, 1).setOutput(apps).execute());

		assertEquals(1, apps.size());
		assertEquals("org.example.legend", apps.get(0).getPackageName());
		assertEquals("评分4", apps.get(0).getRecommendInfo());
		// The flag and the reason are read from the end of the row: the reason "评分4" is kept while
		// the flag reads false.
		assertEquals(false, apps.get(0).isRecom());
	}

	@Test
	public void wapDetailGivesThePageAndItsApp() {
		List<WapDetailItem> items = new ArrayList<WapDetailItem>();
		assertEquals(200, new WapDetailRequest(app).setParams(new Object[] { "w1" }).setOutput(items).execute());

		assertEquals(1, items.size());
		assertEquals("清理大师专题", items.get(0).getTitle());
		assertEquals("org.example.cleaner", items.get(0).getAppInfo().getPackageName());
		// Only the path ending is compared, since the host part of the URL depends on where the
		// server runs.
		assertTrue(items.get(0).getAppInfo().getDownloadUrl().endsWith("/files/org.example.cleaner.apk"));
	}

	@Test
	public void recommendImagesAreTasksOfType3Or6BySize() {
		List<AppTaskInfo> tasks = new ArrayList<AppTaskInfo>();
		assertEquals(200, new RecommendImageRequest(app).setOutput(tasks).execute());

		assertEquals(3, tasks.get(0).getType());
		assertEquals(1, tasks.get(0).getPriority());
		assertEquals(6, tasks.get(1).getType());
		assertEquals("/files/org.example.blocks.apk", tasks.get(1).getUrl());
	}

	@Test
	public void shortcutReplyIsStoredAndParsedBack() {
		assertEquals(200, new UpdateShortcutRequest(app).execute());

		AppSettings settings = AppSettings.getInstance(app);
		// The request stores the reply's timestamp and raw data in AppSettings;
		// parseUpdateResponse then rebuilds an UpdateResult from that stored data, so this checks
		// the round trip.
		assertEquals(1700000000L, settings.getShortcutTimestamp());
		UpdateResult result = UpdateShortcutRequest.parseUpdateResponse(settings.getShortcutData(), app);
		assertEquals("org.example.cleaner", result.getSingleUpdateList().get(0).getPackageName());
		assertEquals(1, result.getAllUpdateInfo().getCount());
		assertEquals("org.example.blocks", result.getOpenMarketInfo().getAppInfo().getPackageName());
	}

	@Test
	public void pushReplyMovesLastTmsAndCollectsLinks() {
		// Starting from 1500, the reply is expected to move the stored last push timestamp to 3000
		// and to put one link entry into the second list.
		AppSettings.getInstance(app).setLastPushTimestamp(1500);
		List<PushInfo> shown = new ArrayList<PushInfo>();
		List<PushInfo> links = new ArrayList<PushInfo>();
		PushMessageRequest request = PushMessageRequest.getInstance(app);
		assertEquals(200, request.setParams(1, "", 0).setOutput(shown, links).execute());

		assertEquals(3000, AppSettings.getInstance(app).getLastPushTimestamp());
		assertEquals(1, links.size());
		assertTrue(links.get(0).getTargetUrl().endsWith("/wap/topic.html"));

		// The same request instance runs again after the timestamp has moved to 3000 and is
		// expected to collect no links this time.
		links.clear();
		assertEquals(200, request.execute());
		assertTrue(links.isEmpty());
	}
}
