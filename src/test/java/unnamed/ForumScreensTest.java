/*
 * Drives the forum screens in Robolectric against MarketServer, which setUp restarts before every
 * test. Each test builds a screen, either as an activity or card or through ScreenProbe.open with
 * a numeric code and JSON extras, and then polls with DeviceHost.await until the server's data
 * shows on it. The follow and vote tests call signIn first, so a session exists before the screen
 * sends its requests. The vote test checks the count stored on the server before the percentage
 * the screen shows.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static unnamed.ScreenProbe.findExact;
import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.doki.anzhi.R;
import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;

import marketserver.MarketServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The forum screens against the market-server stand-in: an app's forum in its details (a tab per
 * thread type), following a forum from its card, the play-phone zone and voting in a theme's
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Singletons are reset and the server is stopped before it is started, so this test does
		// not begin on the server run an earlier test used.
		TestSingletons.resetAll();
		MarketServer.stop();
		MarketServer.start();
	}

	private void signIn() throws Exception {
		// The join makes sign-in synchronous: signIn returns only once the login request has run
		// on its own thread.
		Thread t = new Thread(() -> new LoginRequest(app).setParams("xiaoming", "123456").execute());
		t.start();
		t.join();
	}

	@Test
	public void appDetailsShowTheThreadsOfTheAppsForum() throws Exception {
		Intent intent = new Intent(app, AppDetailsActivity.class);
		intent.putExtra("EXTRA_DATA_TYPE", 1);
		intent.putExtra("EXTRA_DATA", DeviceHost.serverApp("org.example.blocks"));
		Activity details = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
		// the forum 游戏讨论 has one thread type, 攻略, and its thread
		DeviceHost.await(() -> findText(details, "传奇世界新手攻略") != null);
		assertNotNull(findText(details, "攻略"));
	}

	@Test
	public void forumCardFollowsTheForum() throws Exception {
		signIn();
		MarketBaseActivity host = ScreenProbe.host();
		ForumItemCard card = new ForumItemCard(host,
				new ForumInfo(new JSONArray().put("").put("游戏讨论").put("11").put("0").put("1")));
		// The card's views go into the host's content so that they sit in a window when they are
		// found and tapped.
		host.setContentView(card.getRootView());
		tap(findExact(card.getRootView(), host.getString(R.string.app_follow)));
		DeviceHost.await(() -> findExact(card.getRootView(), host.getString(R.string.followed_txt)) != null);
	}

	@Test
	public void playPhoneZoneListsThePlayPhoneForumsThreads() throws Exception {
		Activity screen = ScreenProbe.open(1342701568, null);
		DeviceHost.await(() -> findText(screen, "手机发热怎么办") != null && findText(screen, "分享我的桌面") != null);
	}

	@Test
	public void themeListCountsAVote() throws Exception {
		signIn();
		Activity screen = ScreenProbe.open(1342832640, "{\"THEME_ID\": 502, \"THEME_TITLE\": \"游戏投票\"}");
		DeviceHost.await(() -> findText(screen, "传奇世界新手攻略") != null);
		assertNotNull(findText(screen, "游戏投票"));

		tap(screen.findViewById(R.id.vote_left_btn));
		// Polls the server's own record of thread 4 until its left count reaches 11, so the vote
		// has reached the server before the screen is read; 11 / 18 = 0.611, which shows as 61%.
		DeviceHost.await(() -> MarketServer.start().getData().find("threads", "tid", 4).optJSONObject("vote")
				.optInt("leftCount") == 11);
		// 11 of 18 votes
		DeviceHost.await(() -> findText(screen, "61%") != null);
	}
}
