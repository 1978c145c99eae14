package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tap;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.doki.anzhi.AppStart;
import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.AreaListWebPageActivity;
import com.priravan.market.ui.BannerThemeActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.zhiyoo.PlayPhoneListActivity;

import java.time.Duration;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import marketserver.MarketServer;

/**
 * The rows of the home feed that open what they point to on a tap, from the start and against
 * the market-server stand-in: a single-app banner and a video row open their app, the folder
 * in the feed's header opens the folder's list, an app marked for web details opens its web
 * page, and the forum post banner of the play-phone zone shares, praises and follows.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRowsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		MarketServer.stop();
		MarketServer.start();
	}

	/** The home feed, paged to its end as scrolling down does. */
	static HomeFeaturedAdapter feed(MainActivity main) throws Exception {
		HomeFeaturedAdapter adapter = main.getHome().getFeaturedPageAdapter();
		DeviceHost.await(() -> {
			if (adapter.getDataCount() > 0) {
				adapter.getView(adapter.getDataCount() - 1, null, adapter.getListView());
			}
			return !adapter.hasMore();
		});
		return adapter;
	}

	/** The position of the first row of the feed whose item matches. */
	private static int rowOf(HomeFeaturedAdapter adapter, Predicate<Object> item) {
		for (int i = 0; i < adapter.getDataCount(); i++) {
			if (item.test(adapter.getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no such row");
	}

	static int entry(HomeFeaturedAdapter adapter, String id) {
		return rowOf(adapter, item -> item instanceof AppListItem && id.equals(((AppListItem) item).getId()));
	}

	/** Taps the row at the position as it shows when scrolled to; returns what it started. */
	static Intent tapRow(MainActivity main, HomeFeaturedAdapter adapter, int position) {
		adapter.getView(position, null, adapter.getListView()).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static long detailsOf(Intent intent) {
		assertEquals(AppDetailsActivity.class.getName(), intent.getComponent().getClassName());
		return ((AppInfo) intent.getParcelableExtra("EXTRA_DATA")).getId();
	}

	@Test
	public void aSingleAppBannerOpensItsApp() throws Exception {
		MainActivity main = AppStart.launch();
		HomeFeaturedAdapter adapter = feed(main);
		// 今日推荐, on the video player
		assertEquals(1003, detailsOf(tapRow(main, adapter, entry(adapter, "s1"))));
	}

	@Test
	public void aVideoRowOpensItsApp() throws Exception {
		MainActivity main = AppStart.launch();
		HomeFeaturedAdapter adapter = feed(main);
		// the video of 中国象棋
		assertEquals(1006, detailsOf(tapRow(main, adapter, entry(adapter, "v1"))));
	}

	@Test
	public void theFolderInTheHeaderOpensItsList() throws Exception {
		MainActivity main = AppStart.launch();
		ListView list = (ListView) main.getHome().getFeaturedPageAdapter().getListView();
		// the feed's header (its first row), scrolled back to as the list may open further down
		DeviceHost.await(() -> {
			list.setSelection(0);
			return findText(main, "精品合集") != null;
		});
		tap(findText(main, "精品合集"));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BannerThemeActivity.class.getName(), next.getComponent().getClassName());
		Activity folder = ScreenProbe.start(next);
		// the folder's apps
		DeviceHost.await(() -> findText(folder, "文件管家") != null && findText(folder, "清理大师") != null);
	}

	@Test
	public void anAppMarkedForWebDetailsOpensItsWebPage() throws Exception {
		MainActivity main = AppStart.launch();
		HomeFeaturedAdapter adapter = feed(main);
		int row = rowOf(adapter, item -> item instanceof AppInfo && ((AppInfo) item).getId() == 1002);
		ListView list = (ListView) adapter.getListView();
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(adapter.getView(row, null, list), position, list.getItemIdAtPosition(position));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AreaListWebPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(6, next.getIntExtra("EXTRA_TYPE", 0));
		assertTrue(next.getStringExtra("EXTRA_URL").endsWith("/web/app/1002"));
		assertEquals(1002, ((AppInfo) next.getParcelableExtra("EXTRA_DATA")).getId());
	}

	@Test
	public void thePostBannerOfThePlayPhoneZoneSharesPraisesAndFollows() throws Exception {
		Thread login = new Thread(() -> new LoginRequest(app).setParams("xiaohong", "654321").execute());
		login.start();
		login.join();
		MainActivity main = AppStart.launch();
		HomeFeaturedAdapter adapter = feed(main);
		// the banner 玩机专区 leads to the play-phone zone
		Intent next = tapRow(main, adapter, entry(adapter, "b35"));
		assertEquals(PlayPhoneListActivity.class.getName(), next.getComponent().getClassName());
		Activity zone = ScreenProbe.start(next);
		// the post banner of thread 2 (forum 玩机交流) heads the zone
		DeviceHost.await(() -> findText(zone, "分享我的桌面") != null && findText(zone, "玩机交流") != null);
		View banner = findText(zone, "分享我的桌面");
		while (!(banner.getParent() instanceof ListView)) {
			banner = (View) banner.getParent();
		}

		Dialog before = ShadowDialog.getLatestDialog();
		banner.findViewById(R.id.forum_scan_inner_bottom_txt_share).performClick();
		DeviceHost.await(() -> ShadowDialog.getLatestDialog() != before);
		// the share grid: WeChat friend and moments, QQ friend and zone, Weibo (no SMS app here)
		GridView targets = (GridView) ((MarketDialog) ShadowDialog.getLatestDialog()).getContent().getContentView();
		assertEquals(5, targets.getAdapter().getCount());
		ShadowDialog.getLatestDialog().dismiss();

		JSONObject thread = MarketServer.start().getData().find("threads", "tid", "2");
		// ClickGuard drops a tap within half a second of the one before
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		banner.findViewById(R.id.forum_scan_inner_bottom_right).performClick();
		DeviceHost.await(() -> thread.optJSONArray("praisers") != null
				&& "1002".equals(thread.optJSONArray("praisers").optString(0)));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		banner.findViewById(R.id.forum_scan_inner_follow).performClick();
		// xiaohong follows no forum before
		DeviceHost.await(() -> {
			JSONObject follow = MarketServer.start().getData().find("forumFollows", "uid", "1002");
			return follow != null && "10".equals(follow.optString("fid"));
		});
	}

	@Test
	public void aPullInThePlayPhoneZoneListsEachThreadOnce() throws Exception {
		MainActivity main = AppStart.launch();
		HomeFeaturedAdapter adapter = feed(main);
		Activity zone = ScreenProbe.start(tapRow(main, adapter, entry(adapter, "b35")));
		DeviceHost.await(() -> findText(zone, "分享我的桌面") != null);
		PullRefreshLayout pull = (PullRefreshLayout) zone.findViewById(R.id.play_phone_list);
		ListView list = (ListView) pull.getContentView();
		int rows = list.getAdapter().getCount();
		pull.setRefreshing();
		DeviceHost.await(() -> !pull.isRefreshing());
		assertEquals(rows, list.getAdapter().getCount());
	}
}
