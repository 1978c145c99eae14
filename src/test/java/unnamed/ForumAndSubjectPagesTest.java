package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tapRow;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.doki.anzhi.AppStart;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.WebPageBaseActivity;

import marketserver.MarketServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pages a forum card and a subject entry open, from the start and against the server
 * stand-in: a forum's threads by topic, a subject's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAndSubjectPagesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		MarketServer.stop();
	}

	/** The screen the home feed's row (by its id) opens on a tap. */
	private static Activity openRow(String id) throws Exception {
		MainActivity main = AppStart.launch();
		HomeFeaturedAdapter feed = FeedRowsTest.feed(main);
		return ScreenProbe.start(FeedRowsTest.tapRow(main, feed, FeedRowsTest.entry(feed, id)));
	}

	@Test
	public void aForumCardOpensTheForumsThreads() throws Exception {
		// the banner 游戏讨论 lists its apps and forums
		Activity banner = openRow("pf1");
		DeviceHost.await(() -> findText(banner, "玩机交流") != null);
		tapRow(findText(banner, "玩机交流"));

		Activity forum = ScreenProbe.start(shadowOf(app).getNextStartedActivity());
		// the forum's first topic, 求助, and its two threads
		DeviceHost.await(() -> findText(forum, "手机发热怎么办") != null && findText(forum, "电池校准方法") != null);
		assertNotNull(findText(forum, "分享"));
		assertNotNull(findText(forum, "玩机交流"));
	}

	@Test
	public void aWebSubjectLoadsItsPage() throws Exception {
		// the subject card 消除游戏精选 opens the subjects of its category
		Activity subjects = openRow("601");
		DeviceHost.await(() -> findText(subjects, "刷机必备") != null);
		tapRow(findText(subjects, "刷机必备"));

		WebPageBaseActivity page = (WebPageBaseActivity) ScreenProbe.start(shadowOf(app).getNextStartedActivity());
		WebView web = page.getWebContainer().getFastScrollWebView().getWebView();
		DeviceHost.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("一键清理垃圾"));
		assertNotNull(findText(page, "刷机必备"));
	}
}
