package unnamed;

import static org.junit.Assert.assertNotNull;
import static unnamed.ScreenProbe.find;
import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tap;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.doki.anzhi.AppStart;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.widget.MarketViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import marketserver.MarketServer;

/**
 * The discover tab (its tabs from the server, the groups of a tab, a tab the server defines by a
 * module, pull to refresh) and the follow feed of the home tab once signed in, from the start and
 * against the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFollowTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		MarketServer.stop();
		MarketServer.start();
	}

	private DiscoverPage openDiscover(MainActivity main) throws Exception {
		((ViewGroup) main.getNaviBarView()).getChildAt(1).performClick();
		DeviceHost.await(() -> main.getSecondTab() != null && findText(main.getSecondTab(), "本周热门") != null);
		return main.getSecondTab();
	}

	@Test
	public void discoverShowsTheGroupsOfEachTab() throws Exception {
		// a partner tab kept in the settings, built by its module (hot discussions) too
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putString("cooperate_tabs", "{\"DATA_COORPERATE\": [[104, \"合作热议\", 1703936]]}").commit();
		DiscoverPage discover = openDiscover(AppStart.launch());
		assertNotNull(findText(discover, "清理大师"));
		tap(findText(discover, "游戏"));
		DeviceHost.await(() -> findText(discover, "热门游戏") != null && findText(discover, "方块消消乐") != null);
		// a tab the server defines by its module (hot discussions)
		tap(findText(discover.getTabBar(), "热议"));
		DeviceHost.await(() -> findText(discover, "大家都在聊") != null);
		tap(findText(discover.getTabBar(), "合作热议"));
		MarketViewPager pager = (MarketViewPager) find(discover, MarketViewPager.class, null);
		DeviceHost.await(() -> pager.getPageView(3) != null && findText(pager.getPageView(3), "大家都在聊") != null);
	}

	@Test
	public void pullToRefreshTellsHowManyRowsAreNew() throws Exception {
		DiscoverPage discover = openDiscover(AppStart.launch());
		PullRefreshLayout layout = (PullRefreshLayout) find(discover, PullRefreshLayout.class, null);
		discover.onRefresh(layout);
		DeviceHost.await(() -> "为您更新了2条内容".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void followFeedListsTheFollowedAppsThenRecommendations() throws Exception {
		Thread t = new Thread(() -> new LoginRequest(app).setParams("xiaoming", "123456").execute());
		t.start();
		t.join();
		MainActivity main = AppStart.launch();
		main.switchTabPage(0, 1, true, true);
		DeviceHost.await(() -> main.getHome().getDynamicView() != null);
		View feed = main.getHome().getDynamicView();
		// xiaoming follows 清理大师 and 方块消消乐; fewer than a page, so the recommendations follow
		// under their title row
		DeviceHost.await(() -> findText(feed, "清理大师") != null && findText(feed, "方块消消乐") != null);
		// scrolled to the row after the two follows (the screen is small)
		ListView list = (ListView) find(feed, ListView.class, null);
		DeviceHost.await(() -> {
			list.setSelection(list.getHeaderViewsCount() + 2);
			return findText(feed, "大家都在关注") != null && findText(feed, "文件管家") != null;
		});
	}
}
