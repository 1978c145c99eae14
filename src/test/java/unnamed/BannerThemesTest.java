/*
 * Opens three banner-driven screens through ScreenProbe.open, each with a launch entry code and
 * its JSON extras, and waits until the apps or forums served by MarketServer appear as text.
 * Singletons are reset before each test so that no state of an earlier app carries over.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tap;

import android.app.Activity;

import marketserver.MarketServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens a banner opens through its launch entry: a banner's theme list, a custom theme
 * list in tabs, and a banner's list of apps and forums, against the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerThemesTest {

	@Before
	public void setUp() throws Exception {
		TestSingletons.resetAll();
		MarketServer.start();
	}

	@Test
	public void bannerThemeListsTheBannersApps() throws Exception {
		// The extras carry the banner id and title; the title itself is expected on the screen
		// once the apps have loaded.
		Activity screen = ScreenProbe.open(25165824, "{\"BANNER_ID\": \"701\", \"TITLE\": \"休闲精选\"}");
		DeviceHost.await(() -> findText(screen, "方块消消乐") != null && findText(screen, "中国象棋") != null);
		assertNotNull(findText(screen, "休闲精选"));
	}

	@Test
	public void customThemeListShowsTheEntriesOfEachTab() throws Exception {
		Activity screen = ScreenProbe.open(57016320, "{\"CHANNEL_ID\": 801, \"TITLE\": \"游戏专题\"}");
		DeviceHost.await(() -> findText(screen, "方块消消乐") != null && findText(screen, "传奇世界") != null);

		// Tapping the 最新 tab loads that tab's entries, so 中国象棋 appears only after the switch.
		tap(findText(screen, "最新"));
		DeviceHost.await(() -> findText(screen, "中国象棋") != null);
	}

	@Test
	public void bannerListShowsItsAppsAndForums() throws Exception {
		Activity screen = ScreenProbe.open(12779520,
				"{\"EXTRA_BANNER_ID\": \"1001\", \"EXTRA_IS_LOAD_DATA\": true, \"EXTRA_TITLE\": \"论坛软件\"}");
		DeviceHost.await(() -> findText(screen, "方块消消乐") != null && findText(screen, "玩机交流") != null);
		assertNotNull(findText(screen, "论坛软件"));
	}
}
