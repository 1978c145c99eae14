package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static unnamed.ScreenProbe.find;
import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tap;

import android.view.View;
import android.view.ViewGroup;

import com.doki.anzhi.AppStart;
import com.priravan.market.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The games tab of the main screen against the market-server stand-in: the choice list (the
 * editors' picks filled up by the top list), the online and single-player games (the apps of the
 * data file's "online" and "single" categories) and the categories with their second-level
 * categories.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTabTest {

	@Test
	public void gamesTabShowsChoiceOnlineSingleAndCategories() throws Exception {
		MainActivity main = AppStart.launch();
		((ViewGroup) main.getNaviBarView()).getChildAt(3).performClick();
		View root = main.getWindow().getDecorView();
		DeviceHost.await(() -> find(root, GamesTabPage.class, null) != null);
		GamesTabPage games = (GamesTabPage) find(root, GamesTabPage.class, null);
		// the choice list: the editors' picks first
		DeviceHost.await(() -> findText(games, "清理大师") != null);

		tap(findText(games.getTabBar(), "网游"));
		DeviceHost.await(() -> findText(games, "传奇世界") != null);
		assertNull(findText(games, "中国象棋"));

		tap(findText(games.getTabBar(), "单机"));
		DeviceHost.await(() -> findText(games, "中国象棋") != null && findText(games, "方块消消乐") != null);
		assertNull(findText(games, "传奇世界"));

		// the categories under the second-level category marked selected (its folder of apps)
		tap(findText(games.getTabBar(), "分类"));
		DeviceHost.await(() -> findText(games, "休闲游戏") != null);
		assertNotNull(findText(games, "轻松消除"));
		assertNotNull(findText(games, "消除  棋牌"));
	}
}
