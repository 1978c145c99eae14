/*
 * Follows the app's entries to the screens they start and checks what those screens show and pass
 * on. Each test taps a row, label or button; then next takes the intent Robolectric recorded,
 * checks its target class and starts that screen through ScreenProbe.start, so one test can walk
 * several screens deep. gamesTab, blocksDetails and blocksIntroduction build on one another: the
 * games tab at a page, then the blocks game's details opened from the single-player page, then
 * those details with the introduction expanded. The screenshot test adds a server entry and
 * removes it in finally, and the pop-banner test sets a static flag before launching.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ScreenProbe.find;
import static unnamed.ScreenProbe.findExact;
import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tap;
import static unnamed.ScreenProbe.tapRow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.doki.anzhi.AppStart;
import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppCommentActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.AppInstalledActivity;
import com.priravan.market.ui.CategoryDetailActivity;
import com.priravan.market.ui.DetailPermissionActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.ManageActivity;
import com.priravan.market.ui.PopBannerActivity;
import com.priravan.market.ui.SceneListActivity;
import com.priravan.market.ui.ScreenshotsActivity;
import com.priravan.market.ui.WebPageActivity;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import marketserver.MarketServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens the app's entries open with what they hand over, each from the start
 * (AppStart.launch) and against the market-server stand-in: a category's apps, the installed
 * apps, an app's comments, screenshots and permissions, a banner's app list and a tab's pop banner.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenedScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The screen the last tap started, started as the system would. */
	private Activity next(Class<?> expected) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call handles one started
		// screen, and null means the tap started nothing.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return ScreenProbe.start(intent);
	}

	/** The games tab of the main screen, at the page of the tab bar's label. */
	private static GamesTabPage gamesTab(MainActivity main, String label) throws Exception {
		((ViewGroup) main.getNaviBarView()).getChildAt(3).performClick();
		View root = main.getWindow().getDecorView();
		// The games page is attached after the click is handled, hence the wait; the tab label is
		// tapped without waiting for that page's rows.
		DeviceHost.await(() -> find(root, GamesTabPage.class, null) != null);
		GamesTabPage games = (GamesTabPage) find(root, GamesTabPage.class, null);
		tap(findText(games.getTabBar(), label));
		return games;
	}

	/** The details of the blocks game, opened from its row among the single-player games. */
	private AppDetailsActivity blocksDetails() throws Exception {
		GamesTabPage games = gamesTab(AppStart.launch(), "单机");
		DeviceHost.await(() -> findText(games, "方块消消乐") != null);
		tapRow(findText(games, "方块消消乐"));
		AppDetailsActivity details = (AppDetailsActivity) next(AppDetailsActivity.class);
		// The page owner is set only some time after the screen starts, so it is awaited before
		// use.
		DeviceHost.await(() -> details.getPageOwner() != null);
		return details;
	}

	/** The blocks game's details with its introduction expanded (the game has a forum: it starts collapsed). */
	private View blocksIntroduction() throws Exception {
		View page = blocksDetails().getPageOwner();
		// The introduction is expanded with one click on its toggle, which must be shown first.
		DeviceHost.await(() -> page.findViewById(R.id.detail_expand_collapse_layout).isShown());
		page.findViewById(R.id.detail_expand_collapse_layout).performClick();
		return page;
	}

	@Test
	public void aCategoryShowsItsAppsWhichOpenTheirDetails() throws Exception {
		GamesTabPage games = gamesTab(AppStart.launch(), "分类");
		DeviceHost.await(() -> findText(games, "休闲游戏") != null);
		tapRow(findText(games, "休闲游戏"));
		Activity category = next(CategoryDetailActivity.class);
		DeviceHost.await(() -> findText(category, "中国象棋") != null && findText(category, "方块消消乐") != null);
		assertNull(findText(category, "传奇世界"));
		// At least one row shows an exact download label.
		assertNotNull(findExact(category.getWindow().getDecorView(), "下载"));

		tapRow(findText(category, "中国象棋"));
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1006, ((AppInfo) details.getParcelableExtra("EXTRA_DATA")).getId());
	}

	@Test
	public void theInstalledAppsOpen() throws Exception {
		MainActivity main = AppStart.launch();
		// The notes app is installed before the centre tab opens, so the installed list has it to
		// show.
		DeviceHost.install(app, DeviceHost.serverFile("org.example.notes-1.apk"));
		((ViewGroup) main.getNaviBarView()).getChildAt(2).performClick();
		View centre = (View) main.getTabViews()[2];
		DeviceHost.await(() -> findText(centre, "软件管理") != null);
		tap(findText(centre, "软件管理"));
		Activity manage = next(ManageActivity.class);
		DeviceHost.await(() -> manage.findViewById(R.id.rl_local_app_manage) != null);
		manage.findViewById(R.id.rl_local_app_manage).performClick();
		Activity installed = next(AppInstalledActivity.class);
		DeviceHost.await(() -> findText(installed, "随手记") != null);

		tapRow(findText(installed, "随手记"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		// The row opens the installed app itself, so the started component is in the notes app's
		// package.
		assertEquals("org.example.notes", opened.getComponent().getPackageName());
	}

	@Test
	public void moreCommentsListTheAppsComments() throws Exception {
		View page = blocksIntroduction();
		DeviceHost.await(() -> page.findViewById(R.id.txt_user_comment_change).isShown());
		page.findViewById(R.id.txt_user_comment_change).performClick();
		Activity comments = next(AppCommentActivity.class);
		DeviceHost.await(() -> findText(comments, "很好玩，停不下来") != null);
		assertNotNull(findText(comments, "关卡有点难"));
	}

	@Test
	public void aScreenshotOpensThePicturesAtItself() throws Exception {
		// the blocks game gets a third screenshot, a picture after its video
		JSONArray shots = MarketServer.start().getData().object("details").getJSONArray("apps").getJSONObject(0)
				.getJSONArray("screenshots");
		shots.put(new JSONArray().put("/shots/1005-3.png").put("/shots/1005-3w.png").put("/shots/1005-3p.png")
				.put("/shots/1005-3pw.png"));
		try {
			View page = blocksIntroduction();
			DeviceHost.await(() -> page.findViewById(R.id.relative_screen).isShown());
			ViewGroup thumbs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.relative_screen)).getChildAt(0);
			assertEquals(3, thumbs.getChildCount());
			// Of the three thumbnails one is the video, which the pager leaves out, so tapping the
			// third opens the pager at item 1 of its 2 pictures.
			thumbs.getChildAt(2).performClick();
		} finally {
			shots.remove(2);
		}
		Activity screenshots = next(ScreenshotsActivity.class);
		ViewPager pager = (ViewPager) find(screenshots.getWindow().getDecorView(), ViewPager.class, null);
		// the second picture: the video is not among them
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		boolean shown = false;
		// A ViewPager keeps the pages next to the current one as children too, so any child whose
		// tag holds the added picture's path counts.
		for (int i = 0; i < pager.getChildCount(); i++) {
			shown |= String.valueOf(pager.getChildAt(i).getTag()).contains("/shots/1005-3p");
		}
		assertTrue(shown);
	}

	@Test
	public void thePermissionsShowWhatTheyAllow() throws Exception {
		View page = blocksIntroduction();
		// the description's toggle shows the permissions' entry
		DeviceHost.await(() -> page.findViewById(R.id.relative_expand_collapse).isShown());
		page.findViewById(R.id.relative_expand_collapse).performClick();
		DeviceHost.await(() -> page.findViewById(R.id.btn_permission).isShown());
		page.findViewById(R.id.btn_permission).performClick();
		Activity permissions = next(DetailPermissionActivity.class);
		assertNotNull(findText(permissions, "方块消消乐"));
		// Each permission is shown by its description text, matched exactly.
		assertNotNull(findExact(permissions.getWindow().getDecorView(), "网络通信"));
		assertNotNull(findExact(permissions.getWindow().getDecorView(), "读写存储卡"));
	}

	@Test
	public void aBannersAppsOpenItsListWhoseAppsOpenTheirDetails() throws Exception {
		MainActivity main = AppStart.launch();
		HomeFeaturedAdapter feed = FeedRowsTest.feed(main);
		ListView list = (ListView) feed.getListView();
		// the banner row 热门游戏榜 (item type 41), scrolled to
		int position = FeedRowsTest.entry(feed, "703") + list.getHeaderViewsCount();
		DeviceHost.await(() -> {
			// setSelection is repeated on each poll until the row has been laid out and its title
			// can be found.
			list.setSelection(position);
			return findText(main, "热门游戏榜") != null;
		});
		View row = findText(main, "热门游戏榜");
		// Climbs to the list's direct child, the banner row itself, so the app name below is
		// searched only inside that row.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		// a tap on one of the banner's apps opens the whole list
		tap(findText(row, "中国象棋"));
		Activity scene = next(SceneListActivity.class);
		assertNotNull(findText(scene, "热门游戏榜"));
		DeviceHost.await(() -> findText(scene, "传奇世界") != null && findText(scene, "方块消消乐") != null);

		// A row of the scene list opens that app's details, here app 1007.
		tapRow(findText(scene, "传奇世界"));
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1007, ((AppInfo) details.getParcelableExtra("EXTRA_DATA")).getId());
	}

	@Test
	public void aTabsPopBannerShowsItsPictureAndFollowsItsLink() throws Exception {
		Field allowed = DynamicTabPage.class.getDeclaredField("popAllowed");
		allowed.setAccessible(true);
		((AtomicBoolean) allowed.get(null)).set(true);
		MainActivity main = AppStart.launch();
		main.getHome().reloadCurrentTab();
		DeviceHost.await(() -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && PopBannerActivity.class.getName().equals(next.getComponent().getClassName());
		});
		Activity pop = next(PopBannerActivity.class);
		ImageView picture = (ImageView) find(pop.getWindow().getDecorView(), ImageView.class, null);
		// The picture's tag ends with the image path; its click opens the banner's page in
		// WebPageActivity and finishes the pop screen.
		assertTrue(String.valueOf(picture.getTag()).endsWith("/images/pop1.jpg"));
		picture.performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("EXTRA_URL").endsWith("/pages/pop1.html"));
		assertTrue(pop.isFinishing());
	}
}
