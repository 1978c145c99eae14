/*
 * Opens the subject list and the follow manager against the market server, and waits until the
 * expected names appear on screen. Before each test, static state is reset and the server is
 * restarted.
 */
package unnamed;

import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tap;

import android.app.Activity;
import android.app.Application;

import com.priravan.market.ui.MyFollowManager;

import marketserver.MarketServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The subject list (opened by its launch entry) and the follow manager's followed apps and
 * forums, against the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectsAndFollowsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Static singletons from earlier tests still hold those tests' contexts. They are dropped
		// before the server is restarted.
		TestSingletons.resetAll();
		MarketServer.stop();
		MarketServer.start();
	}

	@Test
	public void subjectListShowsTheSubjects() throws Exception {
		// Opens the launch entry given by the number, with its extras passed as JSON text.
		Activity screen = ScreenProbe.open(29360128, "{\"EXTRA_CATID\": \"1\", \"EXTRA_TITLE\": \"专题\"}");
		DeviceHost.await(() -> findText(screen, "消除游戏精选") != null && findText(screen, "刷机必备") != null);
	}

	@Test
	public void followManagerListsTheFollowedAppsAndForums() throws Exception {
		Thread t = new Thread(() -> new LoginRequest(app).setParams("xiaoming", "123456").execute());
		t.start();
		// The sign-in has finished before the follow manager opens, so the manager's requests use
		// the new session.
		t.join();
		Activity screen = Robolectric.buildActivity(MyFollowManager.class).setup().get();
		DeviceHost.await(() -> findText(screen, "清理大师") != null && findText(screen, "方块消消乐") != null);

		// Tapping the forum tab switches the list to the followed forums.
		tap(findText(screen, "论坛"));
		DeviceHost.await(() -> findText(screen, "玩机交流") != null);
	}
}
