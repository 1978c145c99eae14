package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tap;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.priravan.market.ui.MyFollowManager;
import com.priravan.market.ui.WebPageBaseActivity;

import marketserver.MarketServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pages a forum card and a subject entry open, against the server stand-in: a forum's threads
 * by topic, a subject's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAndSubjectPagesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSingletons.resetAll();
		MarketServer.stop();
		MarketServer.start();
	}

	@Test
	public void aForumCardOpensTheForumsThreads() throws Exception {
		Thread t = new Thread(() -> new LoginRequest(app).setParams("xiaoming", "123456").execute());
		t.start();
		t.join();
		Activity follows = Robolectric.buildActivity(MyFollowManager.class).setup().get();
		DeviceHost.await(() -> findText(follows, "论坛") != null);
		tap(findText(follows, "论坛"));
		DeviceHost.await(() -> findText(follows, "玩机交流") != null);
		tap(findText(follows, "玩机交流"));

		Activity forum = ScreenProbe.start(shadowOf(app).getNextStartedActivity());
		// the forum's first topic, 求助, and its two threads
		DeviceHost.await(() -> findText(forum, "手机发热怎么办") != null && findText(forum, "电池校准方法") != null);
		assertNotNull(findText(forum, "分享"));
		assertNotNull(findText(forum, "玩机交流"));
	}

	@Test
	public void aWebSubjectLoadsItsPage() throws Exception {
		Activity subjects = ScreenProbe.open(29360128, "{\"EXTRA_CATID\": \"1\", \"EXTRA_TITLE\": \"专题\"}");
		DeviceHost.await(() -> findText(subjects, "刷机必备") != null);
		// a touch on the list's row
		View row = findText(subjects, "刷机必备");
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);

		WebPageBaseActivity page = (WebPageBaseActivity) ScreenProbe.start(shadowOf(app).getNextStartedActivity());
		WebView web = page.getWebContainer().getFastScrollWebView().getWebView();
		DeviceHost.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("一键清理垃圾"));
		assertNotNull(findText(page, "刷机必备"));
	}
}
