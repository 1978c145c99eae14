package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static unnamed.ScreenProbe.findExact;
import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tap;

import android.app.Activity;
import android.view.View;

import marketserver.MarketServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The event list with its tags, the apps of some tags and the well-chosen tasks, each opened by
 * its launch entry against the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsAndTasksTest {

	@Before
	public void setUp() throws Exception {
		TestSingletons.resetAll();
		MarketServer.start();
	}

	@Test
	public void eventListNarrowsToTheTappedTag() throws Exception {
		Activity screen = ScreenProbe.open(1441792, "{\"EXTRA_TITLE\": \"游戏活动\"}");
		DeviceHost.await(() -> findText(screen, "消消乐周末狂欢") != null && findText(screen, "象棋新手礼包") != null);

		// the tag beside "all" (the event rows show their labels too)
		View tags = (View) findExact(screen.getWindow().getDecorView(), "全部").getParent();
		tap(findExact(tags, "礼包"));
		DeviceHost.await(() -> findText(screen, "消消乐周末狂欢") == null);
		assertNotNull(findText(screen, "象棋新手礼包"));
	}

	@Test
	public void moreAppsOfTagsListsTheAppsCarryingThem() throws Exception {
		Activity screen = ScreenProbe.open(19005440, "{\"EXTRA_TAG_IDS\": [\"32\"], \"EXTRA_TAG_MORE_NAME\": \"益智\"}");
		DeviceHost.await(() -> findText(screen, "方块消消乐") != null);
		assertNotNull(findText(screen, "益智"));
		assertNull(findText(screen, "文件管家"));
	}

	@Test
	public void wellChosenTasksListTheirApps() throws Exception {
		Activity screen = ScreenProbe.open(43319296, null);
		DeviceHost.await(() -> findText(screen, "清理大师") != null);
	}
}
