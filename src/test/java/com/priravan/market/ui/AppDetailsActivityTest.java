/*
 * Opens the app detail screen the way a list does, with the server's AppInfo for a package in
 * EXTRA_DATA, and exercises the header buttons, the comment box, the gift code, following,
 * favourites, the strip of other downloads and the forum's post button. Each test starts from
 * reset singletons, a zeroed tap guard and a fresh server. Results are checked on screen through
 * texts(), and in the server's data read back through MarketServer. Tests that need a user call
 * signIn() first, and pass() moves the main looper's clock so the screen's tap guard accepts a
 * second tap.
 */
package com.priravan.market.ui;

import static com.priravan.market.ui.AccountTransactionsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.view.ViewGroup;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import marketserver.MarketServer;
import unnamed.LoginRequest;
import unnamed.ConfigManager;
import unnamed.DownloadManager;
import unnamed.DeviceHost;
import unnamed.TestSingletons;

/**
 * An app's detail page opened as a list opens it (the list's app row in EXTRA_DATA), against
 * the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailsActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSingletons.resetAll();
		// the last accepted tap of an earlier test (its clock) would make this test's taps too fast
		java.lang.reflect.Field lastClick = unnamed.ClickGuard.class.getDeclaredField("lastClick");
		lastClick.setAccessible(true);
		// Passing null as the receiver works only because lastClick is a static field.
		lastClick.setLong(null, 0);
		// Stopping before starting gives each test the server's starting data, since these tests
		// add comments, follows, favourites and taken codes.
		MarketServer.stop();
		MarketServer.start();
	}

	/**
	 * The caller's extras are copied first, and EXTRA_DATA_TYPE 1 and the app row are put after
	 * them, so the extras cannot replace those two keys. The method returns once getPageOwner() is
	 * no longer null.
	 */
	static AppDetailsActivity open(String pkg, Intent extras) throws Exception {
		AppInfo app = DeviceHost.serverApp(pkg);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra("EXTRA_DATA_TYPE", 1);
		intent.putExtra("EXTRA_DATA", app);
		final AppDetailsActivity activity = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
		waitFor(() -> activity.getPageOwner() != null);
		return activity;
	}

	/** The texts of the views under view that show, in order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not shown is skipped together with its whole subtree, so a collapsed
		// section adds no texts.
		if (!view.isShown()) {
			return;
		}
		// Empty TextViews are left out, and a view's own text is added before its children's,
		// giving the depth-first order that tests compare with indexOf.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void detailsShowTheHeaderIntroductionTagsAndTheFirstComments() throws Exception {
		final AppDetailsActivity activity = open("org.example.blocks", null);
		View page = activity.getPageOwner();
		// the app has a forum: its introduction starts collapsed above the forum
		waitFor(() -> page.findViewById(R.id.detail_expand_collapse_layout).isShown());
		page.findViewById(R.id.detail_expand_collapse_layout).performClick();
		// Robolectric's log goes to standard out, and on a timeout the texts shown so far are
		// printed before the failure is rethrown.
		org.robolectric.shadows.ShadowLog.stream = System.out;
		try {
			waitFor(() -> texts(page).contains("很好玩，停不下来"));
		} catch (AssertionError e) {
			System.out.println("TEXTS " + texts(page));
			throw e;
		}

		assertEquals("方块消消乐", ((TextView) page.findViewById(R.id.txt_app_name)).getText().toString());
		LinearLayout tags = (LinearLayout) page.findViewById(R.id.layout_tag);
		assertEquals(3, tags.getChildCount());
		assertEquals(View.VISIBLE, tags.getVisibility());
		List<String> shown = texts(page);
		assertTrue(shown.toString(), shown.contains("经典方块消除，三个相同方块连成一线即可消除，关卡丰富，轻松休闲。"));
		// the newest comment first, at most three
		assertTrue(shown.indexOf("关卡有点难") < shown.indexOf("很好玩，停不下来"));
		assertTrue(shown.toString(), shown.contains("同作者的应用：方块工作室"));
		assertTrue(shown.toString(), shown.contains("新版本上线"));

		// expanding the description shows the base info
		page.findViewById(R.id.relative_expand_collapse).performClick();
		waitFor(() -> page.findViewById(R.id.layout_base_info).isShown());
		// The expected version label is built from the activity's own AppInfo, so the test fixes
		// no version.
		assertTrue(texts(page).contains("版本：" + activity.getAppInfo().getVersionName()));
		assertTrue(texts(page).contains("语言：中文"));
	}

	@Test
	public void theHeaderButtonsDownloadPauseContinueInstallAndOpenTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConfigManager.getInstance(app).toggleInstallAfterDownload(); // off: the install button installs
		// Every progress callback blocks on this latch for up to 5 s, which keeps the download
		// from finishing before the pause tap; after countDown() the callbacks return at once.
		final CountDownLatch held = new CountDownLatch(1);
		// the first bytes wait until the test has paused the download
		DownloadManager.getInstance(app).addListener(new DownloadManager.DownloadProgressListener() {
			public void onDownloadProgress(long id, long current, long total) {
				try {
					held.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// Restoring the interrupt flag keeps the interruption visible to the code that
					// called the listener.
					Thread.currentThread().interrupt();
				}
			}
		});
		final AppDetailsActivity activity = open("org.example.notes", null);
		final View page = activity.getPageOwner();
		final long id = activity.getAppInfo().getId();
		assertTrue(page.findViewById(R.id.btn_download).isShown());

		page.findViewById(R.id.btn_download).performClick();
		waitFor(() -> page.findViewById(R.id.relative_progress_layout).isShown());
		((ViewGroup) page.findViewById(R.id.progress_layout)).getChildAt(0).performClick();
		held.countDown();
		// Integer.valueOf(3).equals(...) is false for a null state, so nothing is unboxed while
		// the manager has no state for the id yet.
		waitFor(() -> Integer.valueOf(3).equals(DownloadManager.getInstance(app).getDownloadState(id))
				&& page.findViewById(R.id.btn_download).isShown());

		// With install after download off, the finished download shows the install button instead
		// of installing by itself.
		page.findViewById(R.id.btn_download).performClick();
		waitFor(() -> page.findViewById(R.id.btn_install).isShown());
		page.findViewById(R.id.btn_install).performClick();
		DeviceHost.installRequested(app);
		waitFor(() -> page.findViewById(R.id.btn_open).isShown());

		page.findViewById(R.id.btn_open).performClick();
		// The intent recorded last by the application's shadow must target the installed package.
		Intent launched = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals("org.example.notes", launched.getComponent().getPackageName());
	}

	@Test
	public void aPageOpenedToDownloadStartsTheDownloadAtOnce() throws Exception {
		Intent extras = new Intent();
		extras.putExtra("EXTRA_AUTODOWN", 1);
		final AppDetailsActivity activity = open("org.example.notes", extras);
		final long id = activity.getAppInfo().getId();
		// Any state other than null means the manager has taken up the download without a tap.
		waitFor(() -> DownloadManager.getInstance(activity).getDownloadState(id) != null);
	}

	/** Lets the screen's clock run on (taps close after an earlier one are ignored). */
	static void pass(long millis) {
		// idleFor advances the main looper's clock by millis and runs what falls due, without
		// waiting in real time.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** Signs xiaoming (user 1001) in. */
	static void signIn() throws Exception {
		// The request runs on a new thread and join() waits for it to return, so the sign-in is
		// done before the caller goes on.
		Thread t = new Thread(() -> new LoginRequest(RuntimeEnvironment.getApplication()).setParams("xiaoming", "123456")
				.execute());
		t.start();
		t.join();
	}

	/** The entries of a list of the server stand-in's "details" object. */
	static JSONArray serverDetails(String key) throws Exception {
		// Reads the array under key in the "details" object of the data held by the object that
		// MarketServer.start() returns.
		return MarketServer.start().getData().object("details").getJSONArray(key);
	}

	@Test
	public void aCommentIsSentFromTheCommentBoxAndARefusedOneShowsTheServersReason() throws Exception {
		signIn();
		final AppDetailsActivity activity = open("org.example.blocks", null);
		final View page = activity.getPageOwner();
		final android.widget.EditText box = (android.widget.EditText) page.findViewById(R.id.comment_content);
		box.setText("画面很精致");
		page.findViewById(R.id.comment_send).performClick();
		// the reply comes before the loading dialog is first drawn: the dialog must not stay up then
		long end = System.currentTimeMillis() + 30000;
		while (serverDetails("comments").length() < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		Thread.sleep(200);
		waitFor(() -> box.getText().length() == 0);
		// Passes when the latest dialog is not a LoadingDialog or is no longer showing.
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof unnamed.LoadingDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
		// The sent comment is the last entry of the server's comments.
		JSONObject sent = serverDetails("comments").getJSONObject(serverDetails("comments").length() - 1);
		assertEquals("画面很精致", sent.getString("content"));
		assertEquals("1001", sent.getString("uid"));
		assertEquals(1005, sent.getLong("appId"));
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());

		pass(1100); // taps within a second of the last are ignored
		box.setText("加微信领福利");
		page.findViewById(R.id.comment_send).performClick();
		// The refusal reason is found by walking the views of the dialog's window.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
						.contains("评论内容含有不允许的词语，请修改后再发表"));
		// The count is still 3, so the refused comment was not stored.
		assertEquals(3, serverDetails("comments").length());
	}

	@Test
	public void anInstalledAppsGiftCodeIsTakenThenOffersToBeUsed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With the reader package installed from its apk, the header shows the open button, whose
		// txt_open label is checked.
		DeviceHost.install(app, DeviceHost.serverFile("org.example.reader-2.apk"));
		signIn();
		final AppDetailsActivity activity = open("org.example.reader", null);
		final View page = activity.getPageOwner();
		final TextView open = (TextView) page.findViewById(R.id.txt_open);
		assertTrue(page.findViewById(R.id.btn_open).isShown());
		assertEquals("领取", open.getText().toString());

		page.findViewById(R.id.btn_open).performClick();
		waitFor(() -> "使用激活码".equals(open.getText().toString()));
		android.content.ClipboardManager clip = (android.content.ClipboardManager) app
				.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		// The taken code must appear in three places: the clipboard, the activity's AppInfo, and
		// the server's third code entry under the key "1001" of its "taken" object.
		assertEquals("RD-2002-01", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("RD-2002-01", activity.getAppInfo().getCode());
		assertEquals("RD-2002-01", serverDetails("codes").getJSONObject(2).getJSONObject("taken").getString("1001"));
	}

	@Test
	public void theFollowButtonFollowsAndAConfirmedTapUnfollows() throws Exception {
		signIn();
		final AppDetailsActivity activity = open("org.example.chess", null);
		final View page = activity.getPageOwner();
		final TextView follow = (TextView) page.findViewById(R.id.btn_app_follow);
		waitFor(() -> follow.isShown());
		assertEquals("关注该游戏", follow.getText().toString());

		follow.performClick();
		// The label changes only after the server's answer, and followed() then confirms the
		// follows list.
		waitFor(() -> "取消关注".equals(follow.getText().toString()));
		assertTrue(followed(1006));

		pass(600); // taps within half a second of the last are ignored
		follow.performClick();
		// Unfollowing asks first, and the dialog's positive button confirms.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		waitFor(() -> "关注该游戏".equals(follow.getText().toString()));
		assertTrue(!followed(1006));
	}

	/**
	 * Scans the server's follows for an entry whose uid is the string "1001" and whose appId
	 * matches; an empty list returns false.
	 */
	private static boolean followed(long appId) throws Exception {
		JSONArray follows = MarketServer.start().getData().list("follows");
		for (int i = 0; i < follows.length(); i++) {
			if ("1001".equals(follows.getJSONObject(i).getString("uid"))
					&& appId == follows.getJSONObject(i).getLong("appId")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theFavouriteItemAddsTheAppToTheFavourites() throws Exception {
		signIn();
		final AppDetailsActivity activity = open("org.example.notes", null);
		// The favourite action is reached through the detail action bar by its ITEM_FAVORITE key.
		activity.getDetailActionBar().getActionItem(AppDetailsActivity.ITEM_FAVORITE).performClick();
		waitFor(() -> "已加入收藏".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray favorites = MarketServer.start().getData().list("favorites");
		// The new favourite is expected as the list's last entry.
		JSONObject added = favorites.getJSONObject(favorites.length() - 1);
		assertEquals("1001", added.getString("uid"));
		assertEquals(2001, added.getLong("appId"));
	}

	@Test
	public void theAlsoDownloadedStripListsTheAppsOfTheSameKindAndDownloadsOne() throws Exception {
		final AppDetailsActivity activity = open("org.example.blocks", null);
		final View page = activity.getPageOwner();
		page.findViewById(R.id.detail_expand_collapse_layout).performClick();
		waitFor(() -> page.findViewById(R.id.relative_down_layout).isShown());
		final android.support.v7.widget.RecyclerView strip = (android.support.v7.widget.RecyclerView) page
				.findViewById(R.id.recycle_user_download_ayout);
		unnamed.OtherDownloadAdapter adapter = (unnamed.OtherDownloadAdapter) strip.getAdapter();
		List<String> names = new ArrayList<String>();
		// Names come from the adapter's items, so this check does not depend on which rows are
		// laid out; the page's own app must not be listed.
		for (AppInfo app : adapter.getItems()) {
			names.add(app.getAppName());
		}
		assertTrue(names.toString(), names.contains("中国象棋"));
		assertTrue(!names.contains("方块消消乐"));

		// Measuring and laying out the RecyclerView at 1080 x 400 makes it create child rows,
		// which it does not have before a layout.
		strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		strip.layout(0, 0, 1080, 400);
		View chess = null;
		// The last child whose texts include the chess name is kept, and its download button is
		// tapped.
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (texts(strip.getChildAt(i)).contains("中国象棋")) {
				chess = strip.getChildAt(i);
			}
		}
		chess.findViewById(R.id.other_download_button).performClick();
		final long chessId = 1006;
		waitFor(() -> DownloadManager.getInstance(activity).getDownloadState(chessId) != null);
	}

	@Test
	public void theAppsForumShowsItsTopicsAndItsPostButtonOpensTheEditorOnceAllowed() throws Exception {
		signIn();
		final AppDetailsActivity activity = open("org.example.blocks", null);
		final View page = activity.getPageOwner();
		// the forum's pages (ForumPageGroup) show below the introduction
		waitFor(() -> activity.getPageOwner().getAppIntroductionView().getForumView() != null
				&& activity.getPageOwner().getAppIntroductionView().getForumView().isShown());
		final View post = page.findViewById(R.id.detail_forum_button);
		assertTrue(post.isShown());

		post.performClick();
		final org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
		// peekNextStartedActivity looks without removing, so the intent is still there for
		// getNextStartedActivity below.
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent editor = shadow.getNextStartedActivity();
		assertEquals("com.priravan.market.ui.zhiyoo.SendPostActivity", editor.getComponent().getClassName());
		assertEquals("from_forum", editor.getAction());
		// The editor is opened with the from_forum action and the forum's id 11 in FID.
		assertEquals(11, editor.getIntExtra("FID", 0));
	}
}
