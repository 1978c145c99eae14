/*
 * Opens the category screens against a MarketServer, either through ScreenProbe.open with a launch
 * entry code or by placing a CategoryListPage or a ranking ListView in a ScreenProbe host. Each
 * test waits until the served names appear; the hot word test then checks the category and tag ids
 * in the intent its tap starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tap;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;

import marketserver.MarketServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game category screen (opened by its launch entry), the hot words of the categories and a
 * ranking, against the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSingletons.resetAll();
		MarketServer.start();
	}

	@Test
	public void categoryScreenListsTheCategoriesUnderTheSelectedOne() throws Exception {
		Activity screen = ScreenProbe.open(57409536, null);
		DeviceHost.await(() -> findText(screen, "休闲游戏") != null);
		// the second-level category marked selected shows as a folder of its apps
		assertNotNull(findText(screen, "轻松消除"));
		assertNotNull(findText(screen, "方块消消乐"));
	}

	@Test
	public void hotWordOpensTheCategoryOfItsTag() throws Exception {
		MarketBaseActivity host = ScreenProbe.host();
		// The page loads its categories by itself once it is in the host's content view, so the
		// test only waits for a served name.
		CategoryListPage page = new CategoryListPage(host, false);
		host.setContentView(page);
		DeviceHost.await(() -> findText(page, "角色扮演") != null);

		tap(findText(page, "棋牌"));
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals("com.priravan.market.ui.CategoryDetailActivity", detail.getComponent().getClassName());
		// The category id 3 and the tag id 32 come from the served data for the 棋牌 hot word.
		assertEquals(3, detail.getIntExtra("EXTRA_CATE_ID", 0));
		assertEquals(32, detail.getIntExtra("EXTRA_TAG_ID", 0));
	}

	@Test
	public void rankingPagesThroughTheRankedApps() throws Exception {
		MarketBaseActivity host = ScreenProbe.host();
		ListView list = new ListView(host);
		CategoryProvider source = new CategoryProvider();
		source.setSourceId(1);
		// The adapter starts from empty lists and pages in the ranked apps of source id 1 once the
		// list shows it.
		RankAppAdapter adapter = new RankAppAdapter(host, new ArrayList<AppInfo>(), new ArrayList<AppListItem>(), list,
				source, new SparseArray<ArrayList<AlsoDownloadItem>>(), new SparseArray<LinearLayout>(), 0, null);
		list.setAdapter(adapter);
		host.setContentView(list);
		DeviceHost.await(() -> findText(list, "传奇世界") != null && findText(list, "中国象棋") != null);
		// the points of the first app
		assertNotNull(findText(list, "下载送10积分"));
	}
}
