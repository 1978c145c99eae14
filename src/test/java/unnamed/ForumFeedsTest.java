package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ScreenProbe.findId;
import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tap;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.doki.anzhi.AppStart;
import com.priravan.market.model.zhiyoo.DraftInfo;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MyFollowActivity;
import com.priravan.market.ui.zhiyoo.MyDiscussActivity;
import com.doki.anzhi.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import marketserver.MarketServer;

/**
 * The forum channel tab (its channels, the threads of a channel and a vote in a vote post), my
 * discussions (my threads, the draft box with select and delete) and my follows, from the start
 * and against the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumFeedsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private MarketServer server;

	@Before
	public void setUp() {
		// A fresh server: the tests vote.
		MarketServer.stop();
		server = MarketServer.start();
	}

	/** Scrolls the first list shown a little down, as a finger does; false so that a wait goes on. */
	private static boolean scrollDown(View view) {
		if (view instanceof RecyclerView && view.isShown()) {
			view.scrollBy(0, 100);
			return false;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				scrollDown(((ViewGroup) view).getChildAt(i));
			}
		}
		return false;
	}

	private void signIn() throws Exception {
		Thread t = new Thread(() -> new LoginRequest(app).setParams("xiaoming", "123456").execute());
		t.start();
		t.join();
	}

	private MainActivity openForumChannel() throws Exception {
		app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("RECOMMEND_CHANNEL_ENABLED", true)
				.commit();
		MainActivity main = AppStart.launch();
		((ViewGroup) main.getNaviBarView()).getChildAt(1).performClick();
		return main;
	}

	@Test
	public void theForumChannelShowsItsChannelsAndTheThreadsOfTheFirst() throws Exception {
		MainActivity main = openForumChannel();
		View root = main.getWindow().getDecorView();
		// Channel 1 (推荐) recommends threads 1, 2 and 4; channel 2 (精选) threads 2 and 3.
		DeviceHost.await(() -> findText(root, "手机发热怎么办") != null);
		assertNotNull(findText(root, "精选"));
		assertTrue(findText(root, "电池校准方法") == null);
	}

	@Test
	public void aVoteInTheChannelIsCounted() throws Exception {
		signIn();
		MainActivity main = openForumChannel();
		View root = main.getWindow().getDecorView();
		// the vote thread is further down the channel's list (the screen is small)
		DeviceHost.await(() -> findId(root, R.id.vote_left_btn) != null || scrollDown(root));
		DeviceHost.await(() -> findId(root, R.id.vote_left_btn) != null);
		findId(root, R.id.vote_left_btn).performClick();
		JSONObject vote = server.getData().find("threads", "tid", 4).optJSONObject("vote");
		DeviceHost.await(() -> vote.optInt("leftCount") == 11);
		DeviceHost.await(() -> findText(root, main.getString(R.string.vote_been_voted)) != null);
	}

	@Test
	public void myDiscussionsListMyThreadsAndDeleteSelectedDrafts() throws Exception {
		signIn();
		DraftInfo draft = new DraftInfo();
		draft.setForumId("10");
		draft.setTitle("没写完的帖子");
		draft.setContent("草稿内容");
		draft.setType(8);
		draft.setUpdateTime(System.currentTimeMillis());
		DraftDao.getInstance(app).saveDraft(draft);

		MyDiscussActivity activity = Robolectric.buildActivity(MyDiscussActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// xiaoming posted threads 1 and 3.
		DeviceHost.await(() -> findText(root, "电池校准方法") != null && findText(root, "手机发热怎么办") != null);

		tap(findText(root, activity.getString(R.string.tab_DraftBox)));
		DeviceHost.await(() -> findText(root, "没写完的帖子") != null);
		activity.getMarketActionBar().getActionItem(1).performClick();
		DeviceHost.await(() -> findId(root, R.id.draft_check) != null);
		findId(root, R.id.draft_check).performClick();
		findId(root, R.id.favorite_post_delete_bt).performClick();
		DeviceHost.await(() -> DraftDao.getInstance(app).getDrafts().isEmpty());
	}

	@Test
	public void myFollowsListTheFollowedApps() throws Exception {
		signIn();
		MyFollowActivity activity = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// xiaoming follows 清理大师 and 方块消消乐.
		DeviceHost.await(() -> findText(root, "清理大师") != null && findText(root, "方块消消乐") != null);
	}
}
