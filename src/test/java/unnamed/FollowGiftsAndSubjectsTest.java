package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ScreenProbe.findExact;
import static unnamed.ScreenProbe.findText;
import static unnamed.ScreenProbe.tap;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.doki.anzhi.AppStart;
import com.doki.anzhi.R;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MyFollowActivity;
import com.priravan.market.ui.SpecialSubDetailNewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import marketserver.MarketServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the start and against the server stand-in: the gift of a followed game, obtained and used
 * in my follows (and then reported used among the user's gifts), and a subject showing its
 * editor's comments on its apps.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowGiftsAndSubjectsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// a fresh server: gifts are taken and used
		MarketServer.stop();
	}

	/** The next screen the app opens, time passing meanwhile. */
	private Intent nextStarted() throws Exception {
		DeviceHost.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		return shadowOf(app).getNextStartedActivity();
	}

	/** The row of the screen's list that shows the text, scrolled to a row at a time as a finger does. */
	private static View row(View screen, String text) throws Exception {
		DeviceHost.await(() -> {
			ListView list = (ListView) ScreenProbe.find(screen, ListView.class, null);
			if (list != null && findText(list, text) == null) {
				list.setSelection(list.getFirstVisiblePosition() + 1);
			}
			return list != null && findText(list, text) != null;
		});
		View row = findText(screen, text);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	@Test
	public void aFollowedGamesGiftIsObtainedAndUsedFromMyFollows() throws Exception {
		// xiaoming follows the reader too, whose gift pack has a code left
		MarketServer.start().getData().list("follows").put(new JSONObject().put("uid", "1001").put("appId", 2002));
		MainActivity main = AppStart.launch();
		DeviceHost.install(app, DeviceHost.serverFile("org.example.reader-2.apk"));

		// the personal centre's follow cell, signed out: sign in, then my follows open
		((ViewGroup) main.getNaviBarView()).getChildAt(2).performClick();
		View centre = (View) main.getTabViews()[2];
		DeviceHost.await(() -> findExact(centre, main.getString(R.string.account_info_follow)) != null);
		tap(findExact(centre, main.getString(R.string.account_info_follow)));
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(25, login.requestCode);
		shadowOf(app).clearNextStartedActivities();
		Activity signIn = ScreenProbe.start(login.intent);
		((EditText) signIn.findViewById(R.id.login_account)).setText("xiaoming");
		((EditText) signIn.findViewById(R.id.login_password)).setText("123456");
		signIn.findViewById(R.id.login_submit).performClick();
		DeviceHost.await(() -> signIn.isFinishing());
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		Activity follows = ScreenProbe.start(nextStarted());
		assertEquals(MyFollowActivity.class, follows.getClass());

		View screen = follows.getWindow().getDecorView();
		tap(findExact(row(screen, "阅读礼包"), follows.getString(R.string.gift_btn_obtain)));
		// the only gift to use
		DeviceHost.await(() -> findExact(screen, follows.getString(R.string.gift_btn_use)) != null);
		tap(findExact(screen, follows.getString(R.string.gift_btn_use)));
		// the code is copied, and the dialog starts the game
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("RD-2002-01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		Intent game = shadowOf(app).getNextStartedActivity();
		assertNotNull(game);
		assertEquals("org.example.reader", game.getComponent().getPackageName());

		// the user's gifts report it used
		List<GiftInfo> gifts = new ArrayList<GiftInfo>();
		DeviceHost.await(() -> {
			gifts.clear();
			Thread t = new Thread(() -> new GiftRequest(app).setParams(0, 20).setOutput(gifts).execute());
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			return !gifts.isEmpty() && "阅读礼包".equals(gifts.get(0).getName()) && gifts.get(0).getStatus() == 6;
		});
	}

	@Test
	public void aSubjectShowsItsEditorsComments() throws Exception {
		MainActivity main = AppStart.launch();
		HomeFeaturedAdapter feed = main.getHome().getFeaturedPageAdapter();
		// the feed paged down to the subject card, as scrolling does
		DeviceHost.await(() -> {
			feed.getView(feed.getDataCount() - 1, null, feed.getListView());
			return !feed.hasMore();
		});
		int card = -1;
		for (int i = 0; i < feed.getDataCount(); i++) {
			if (feed.getItem(i) instanceof SubjectItem) {
				card = i;
			}
		}
		feed.getView(card, null, feed.getListView()).performClick();
		Activity subjects = ScreenProbe.start(shadowOf(main).getNextStartedActivity());
		View row = row(subjects.getWindow().getDecorView(), "消除游戏精选");
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);

		Activity subject = ScreenProbe.start(shadowOf(subjects).getNextStartedActivity());
		assertEquals(SpecialSubDetailNewActivity.class, subject.getClass());
		// the editor's comments on 方块消消乐 and 中国象棋, not the apps' own briefs
		assertNotNull(row(subject.getWindow().getDecorView(), "经典消除玩法，百玩不厌"));
		assertNotNull(row(subject.getWindow().getDecorView(), "楚河汉界，对弈乐趣"));
	}
}
