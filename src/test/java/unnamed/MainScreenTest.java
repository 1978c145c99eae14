/*
 * Exercises MainActivity as AppStart.launch brings it up against MarketServer: tab switching and
 * opening at a tab, the back-to-exit warning, the personal centre's entries, the featured feed's
 * paging and pull to refresh, the follow feed's sign-in button, a tab's pop banner, the message
 * check, the search box hint and a first-run archive comment. Tests act on views or call the
 * activity's methods directly, then poll with DeviceHost.await while background requests complete.
 * Screens the app starts are checked from Robolectric's record of started intents, not run. No
 * setUp restarts the server here, so the pull-to-refresh test restores the update mode it changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doki.anzhi.AppStart;
import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.LotteryActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.PopBannerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import marketserver.MarketServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen from the start (AppStart.launch): its tabs, back and exit, opening at a tab,
 * the featured home feed and its pull to refresh, the follow feed's sign-in prompt, the pop banner
 * of a tab and the message check, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A depth-first search, the view itself included, for a TextView whose whole text equals the
	 * given string; it returns the first match or null.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void bottomBarSwitchesTabs() throws Exception {
		MainActivity main = AppStart.launch();
		((ViewGroup) main.getNaviBarView()).getChildAt(2).performClick();
		DeviceHost.await(() -> main.getCurrentTab() == 2);
		assertEquals(View.VISIBLE, ((View) main.getTabViews()[2]).getVisibility());
		assertEquals(View.INVISIBLE, ((View) main.getTabViews()[0]).getVisibility());
	}

	@Test
	public void personalCentreLoadsThePointsShopAndItsCountsOpenTheirScreens() throws Exception {
		MainActivity main = AppStart.launch();
		((ViewGroup) main.getNaviBarView()).getChildAt(2).performClick();
		// a guest's sync brings the prizes that points buy
		DeviceHost.await(() -> AppStateManager.getInstance().getPointItems() != null
				&& AppStateManager.getInstance().getPointItems().size() == 3);
		// The entries are found by their labels in the centre tab, and each click goes to the
		// label's parent, the row that handles it.
		View centre = (View) main.getTabViews()[2];
		((View) findText(centre, main.getString(R.string.account_info_prize)).getParent()).performClick();
		assertEquals(LotteryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// the number box wants a signed-in user: sign-in first, for request 22
		((View) findText(centre, main.getString(R.string.account_info_numbox)).getParent()).performClick();
		// The number-box entry starts sign-in for a result instead of starting a plain activity,
		// so it is read from the activity's record of result starts.
		ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AccountTransactionsActivity.class.getName(), signIn.intent.getComponent().getClassName());
		assertEquals(22, signIn.requestCode);
	}

	@Test
	public void backOnceWarnsAndTwiceExits() throws Exception {
		MainActivity main = AppStart.launch();
		main.onBackPressed();
		// Drains the main looper so that the toast from the first back is shown before its text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.toast_confirm_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void anIntentOpensTheScreenAtItsTab() throws Exception {
		MainActivity main = AppStart.launch();
		// handleIntent is called on the running activity, as a new intent would be;
		// EXTRA_FORCE_SWITCH with TAB_INDEX 2 moves it to tab 2.
		main.handleIntent(new Intent(main, MainActivity.class).putExtra("EXTRA_FORCE_SWITCH", true).putExtra("TAB_INDEX", 2));
		DeviceHost.await(() -> main.getCurrentTab() == 2);
	}

	@Test
	public void featuredFeedShowsTheServersEntriesAndPullBringsNewOnes() throws Exception {
		MainActivity main = AppStart.launch();
		HomeFeaturedFragment home = main.getHome();
		HomeFeaturedAdapter adapter = home.getFeaturedPageAdapter();
		// the feed pages on to its end, as scrolling down does; then every app is shown
		DeviceHost.await(() -> {
			// Asking for the last data row's view makes the adapter load its next page; the loop
			// repeats until hasMore is false.
			adapter.getView(adapter.getDataCount() - 1, null, adapter.getListView());
			return !adapter.hasMore();
		});
		// the pull brings apps 1008 and 1001, which mode 0 keeps although they are shown
		JSONObject updates = MarketServer.start().getData().object("home").getJSONObject("updates");
		int mode = updates.getInt("mode");
		updates.put("mode", 0);
		try {
			// onRefresh is called with the list's wrapper, as a pull gesture would call it.
			home.onRefresh(home.getPullToRefreshWrapper());
			DeviceHost.await(() -> findText(home, "为你更新了2条内容") != null);
		} finally {
			updates.put("mode", mode);
		}
		// row 0 is the ads header; the pulled entries come first, then the divider
		assertEquals(1008, ((AppInfo) adapter.getItem(1)).getId());
		assertEquals(1001, ((AppInfo) adapter.getItem(2)).getId());
		// The divider row is a bare Object, so its class is exactly Object.class.
		assertEquals(Object.class, adapter.getItem(3).getClass());
	}

	@Test
	public void followFeedAsksToSignIn() throws Exception {
		MainActivity main = AppStart.launch();
		main.switchTabPage(0, 1, true, true);
		// The follow feed's view exists only after the switch has been handled, hence the wait.
		DeviceHost.await(() -> main.getHome().getDynamicView() != null);
		View login = main.getHome().getDynamicView().findViewById(R.id.home_group_dynamic_login_btn);
		assertTrue(login.isShown());
		login.performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AccountTransactionsActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void aTabPopsItsBannerOnce() throws Exception {
		// a banner popped in an earlier test left the 5 s throttle on, and its timer went with that
		// test's looper; a new process starts without it
		Field allowed = DynamicTabPage.class.getDeclaredField("popAllowed");
		allowed.setAccessible(true);
		((AtomicBoolean) allowed.get(null)).set(true);
		MainActivity main = AppStart.launch();
		main.getHome().reloadCurrentTab();
		DeviceHost.await(() -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && PopBannerActivity.class.getName().equals(next.getComponent().getClassName());
		});
		assertEquals(4, shadowOf(app).getNextStartedActivity().getIntExtra("POP_DISPLAY", 0));
		// past the 5 s throttle: the banner was shown, so it does not pop again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		main.getHome().reloadCurrentTab();
		// The sleep gives the reload's background work time to finish, and await drains the
		// looper, so a null next intent means no pop rather than a late one.
		Thread.sleep(1000);
		DeviceHost.await(() -> true);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void messageCheckCountsTheUnreadReminders() throws Exception {
		MainActivity main = AppStart.launch();
		// The same sid goes to user 1001 on the server and into the local login, so the message
		// check is sent with a session the server knows.
		MarketServer.start().getData().find("users", "uid", "1001").put("sid", "sid-main");
		AccountManager.getInstance(app).login(1001, new JSONObject().put("SID", "sid-main"));
		main.checkNewMessage();
		DeviceHost.await(() -> AppSettings.getInstance(app).hasNewForumPost()
				&& AppSettings.getInstance(app).hasNewForumComment());
	}

	@Test
	public void theSearchBoxShowsOneOfTheServersHotWords() throws Exception {
		MainActivity main = AppStart.launch();
		final TextView[] hint = new TextView[1];
		DeviceHost.await(() -> {
			// The hint is the second child of the first SearchBoxView; it is read again on each
			// poll until the hot words have filled it.
			hint[0] = (TextView) ((ViewGroup) firstOf(main.getWindow().getDecorView(), SearchBoxView.class)).getChildAt(1);
			return hint[0].getText().length() > 0;
		});
		// the words of types 1, 2, 4 and 5 with a text; never the old type 3
		assertTrue(hint[0].getText().toString(),
				Arrays.asList("清理", "传奇世界", "象棋", "音乐").contains(hint[0].getText().toString()));
	}

	/**
	 * Unlike findText, it matches by type only, with no text check.
	 */
	private static View firstOf(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = firstOf(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aFirstRunArchiveCommentOpensItsAppToDownload() throws Exception {
		// the package's archive carries the comment Anzhi_<app>_<id>_<flags>: flag 2 downloads
		File apk = new File(app.getPackageResourcePath());
		// Builds a copy of the app's own archive with a ZIP comment. An archive's last two bytes
		// are the comment length, little-endian, and the code writes only the low byte, which
		// works for a comment under 256 bytes on an archive whose old length is zero. The comment
		// here is 14 bytes, so that byte becomes 14 and the 14 bytes are appended after it.
		File commented = new File(app.getCacheDir(), "commented.apk");
		byte[] bytes = Files.readAllBytes(apk.toPath());
		byte[] comment = "Anzhi_1002_0_2".getBytes("UTF-8");
		bytes[bytes.length - 2] = (byte) comment.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(bytes);
		out.write(comment);
		Files.write(commented.toPath(), out.toByteArray());
		// The base context's mPackageInfo gets its mResDir pointed at the copy, so the app's
		// package resource path leads to the commented archive at launch.
		Object loadedApk = field(app.getBaseContext(), "mPackageInfo");
		Field resDir = loadedApk.getClass().getDeclaredField("mResDir");
		resDir.setAccessible(true);
		resDir.set(loadedApk, commented.getPath());

		AppStart.launch();
		Intent details;
		// Started intents are taken off in order until the details screen's intent is found or
		// none is left, which skips any other screen the launch starts.
		do {
			details = shadowOf(app).getNextStartedActivity();
		} while (details != null && !AppDetailsActivity.class.getName().equals(details.getComponent().getClassName()));
		assertNotNull("the comment opened no app", details);
		assertEquals(1002, ((AppInfo) details.getParcelableExtra("EXTRA_DATA")).getId());
		assertEquals(1, details.getIntExtra("EXTRA_AUTODOWN", 0));
	}

	/**
	 * Reads a field declared on the owner's own class, not on a superclass, past its access
	 * modifier.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
