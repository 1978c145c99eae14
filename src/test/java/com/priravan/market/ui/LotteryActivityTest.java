/*
 * Drives the lottery screen against a local MarketServer whose data holds prizes with draw
 * weights, a nothing weight, wallets and a draw log. setUp starts the server and saves every prize
 * weight and the nothing weight into weights. forceOutcome rewrites them so one outcome has weight
 * 1 and all others 0. tearDown writes the saved weights back and re-registers the normal
 * LOTTERY_DRAW handler, which one test replaces. Tests sign in through LoginRequest, open the
 * activity, press start, and read points and draw counts straight from the server data to check
 * what each draw changed.
 */
package com.priravan.market.ui;

import static com.priravan.market.ui.SubscribeActionAppActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.doki.anzhi.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import marketserver.LotteryHandlers;
import marketserver.MarketData;
import marketserver.MarketServer;
import unnamed.AppStateManager;
import unnamed.LoginRequest;

/**
 * The lottery against the market-server stand-in: loading, drawing, and the rules of the draw.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

	private MarketServer server;
	/**
	 * Maps each prize id to its original weight, with the key "nothing" for the no-prize weight;
	 * filled in setUp and read back in tearDown.
	 */
	private final JSONObject weights = new JSONObject();

	@Before
	public void setUp() throws Exception {
		server = MarketServer.start();
		JSONArray prizes = server.getData().list("prizes");
		for (int i = 0; i < prizes.length(); i++) {
			weights.put(prizes.getJSONObject(i).getString("id"), prizes.getJSONObject(i).optInt("weight"));
		}
		weights.put("nothing", server.getData().object("lottery").optInt("nothingWeight"));
	}

	@After
	public void tearDown() throws Exception {
		JSONArray prizes = server.getData().list("prizes");
		for (int i = 0; i < prizes.length(); i++) {
			prizes.getJSONObject(i).put("weight", weights.optInt(prizes.getJSONObject(i).getString("id")));
		}
		server.getData().object("lottery").put("nothingWeight", weights.optInt("nothing"));
		// Restores the normal handler, since the timeout test registers one that stalls and then
		// answers 500.
		server.register("LOTTERY_DRAW", LotteryHandlers::LOTTERY_DRAW);
	}

	/** Makes the next draws win the prize (0 for nothing). */
	private void forceOutcome(long prizeId) throws Exception {
		MarketData data = server.getData();
		JSONArray prizes = data.list("prizes");
		for (int i = 0; i < prizes.length(); i++) {
			// Example: forceOutcome(101) gives prize 101 weight 1 and every other prize and
			// nothing 0. forceOutcome(0) matches no prize id, so every prize gets 0 and only
			// nothing gets 1.
			prizes.getJSONObject(i).put("weight", prizes.getJSONObject(i).getLong("id") == prizeId ? 1 : 0);
		}
		data.object("lottery").put("nothingWeight", prizeId == 0 ? 1 : 0);
	}

	private static void login(String account, String password) {
		// Runs the request on the calling thread and fails the test unless the status is 200.
		assertEquals(200, new LoginRequest(RuntimeEnvironment.getApplication()).setParams(account, password).execute());
	}

	private LotteryActivity open() throws Exception {
		final LotteryActivity activity = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		// waitFor polls until the start view exists, so callers can use it at once.
		AccountTransactionsActivityTest.waitFor(() -> activity.findViewById(R.id.tvStart) != null);
		return activity;
	}

	private long points(String uid) {
		JSONObject w = server.getData().find("wallets", "uid", uid);
		// A uid with no wallet record counts as 0 points.
		return w == null ? 0 : w.optLong("points");
	}

	private int draws(String uid) {
		JSONArray d = server.getData().list("draws");
		int n = 0;
		for (int i = 0; i < d.length(); i++) {
			// Counts only the draw records whose uid matches.
			n += uid.equals(d.optJSONObject(i).optString("uid")) ? 1 : 0;
		}
		return n;
	}

	private static String startText(LotteryActivity activity) {
		return ((TextView) activity.findViewById(R.id.tvStart)).getText().toString();
	}

	/**
	 * Presses start and lets the draw run until the wheels have landed and the start button is
	 * back, well within the 10 s the lottery waits for the server.
	 */
	private static void draw(LotteryActivity activity) throws Exception {
		View start = activity.findViewById(R.id.tvStart);
		start.performClick();
		// Up to 160 rounds of 20 ms real sleep plus 50 ms of looper time: about 3.2 s of wall
		// clock and 8 s of looper time. That stays below the 10 s server wait, so a timeout cannot
		// be what re-enables the button.
		for (int i = 0; i < 160 && !start.isEnabled(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// A button still disabled here means the draw never finished.
		assertTrue(start.isEnabled());
	}

	@Test
	public void loadsPrizesRulesWinnersStateAndBalance() throws Exception {
		login("xiaoming", "123456");
		LotteryActivity activity = open();

		// Before any draw the start label is the free-draw text, and the action bar shows the
		// balance that the server holds for uid 1001.
		assertEquals("免费抽奖", startText(activity));
		assertTrue(texts(activity.getMarketActionBar()).contains("积分：" + points("1001")));
		assertTrue(texts(activity.findViewById(R.id.prize_username_lay)).contains("10元话费"));
		assertNotNull(((com.priravan.market.ui.widget.wheelview.WheelView) activity.findViewById(R.id.slot_1)));

		activity.findViewById(R.id.ll_need_know).performClick();
		// The latest shown dialog is the one the rules view opened.
		Dialog rules = ShadowDialog.getLatestDialog();
		assertTrue(texts(rules.getWindow().getDecorView()).contains("每天第一次抽奖免费"));

		activity.findViewById(R.id.ll_today_prize).performClick();
		// getNextStartedActivity pops intents in order, so each click's target is read right after
		// that click.
		assertEquals(TodayPrizeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.ll_my_prize).performClick();
		Intent box = shadowOf(activity).getNextStartedActivity();
		assertEquals(NumBoxActivity.class.getName(), box.getComponent().getClassName());
		// The prize box must get EXTRA_TYPE 1; 0 is only the default for a missing extra.
		assertEquals(1, box.getIntExtra("EXTRA_TYPE", 0));
	}

	@Test
	public void aDrawLandsOnTheServersPrizeAndTakesItsCost() throws Exception {
		login("wb_xiaogang", "weibo");
		LotteryActivity activity = open();
		long before = points("1003");

		// With prize 101 forced, the win dialog names 50 points and the wallet rises by exactly
		// 50, so the first draw cost nothing.
		forceOutcome(101);
		draw(activity);
		Dialog win = ShadowDialog.getLatestDialog();
		assertTrue(win.isShowing());
		assertTrue(texts(win.getWindow().getDecorView()).contains("50积分"));
		assertEquals(before + 50, points("1003"));
		win.dismiss();

		// With prize 102 forced, the second draw costs 10 and adds no points: before + 50 - 10 =
		// before + 40, which the action bar must show as well.
		forceOutcome(102);
		draw(activity);
		assertEquals(before + 50 - 10, points("1003"));
		assertTrue(texts(activity.getMarketActionBar()).contains("积分：" + (before + 40)));
		// For prize 102 the screen starts MarketPrizeGiftDialog and leaves the prize id in
		// AppStateManager's redeem result.
		Intent gift = shadowOf(activity).getNextStartedActivity();
		assertEquals(MarketPrizeGiftDialog.class.getName(), gift.getComponent().getClassName());
		assertEquals(102, AppStateManager.getInstance().getRedeemResult().getPrizeId());
	}

	@Test
	public void signedOutUsersAreSentToSignInInsteadOfDrawing() throws Exception {
		LotteryActivity activity = open();
		// Without a login the press must send the user to sign in with a toast and make no draw.
		activity.findViewById(R.id.tvStart).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(AccountTransactionsActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("登录后才能抽奖", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFirstDrawOfTheDayIsFreeAndLaterOnesNeedThePoints() throws Exception {
		login("xiaohong", "654321");
		LotteryActivity activity = open();
		assertEquals("免费抽奖", startText(activity));

		// With nothing forced, the free draw shows the no-prize dialog, the wallet of uid 1002
		// stays at 0, and the start label changes to the paid one.
		forceOutcome(0);
		draw(activity);
		Dialog pity = ShadowDialog.getLatestDialog();
		assertTrue(texts(pity.getWindow().getDecorView()).contains("很遗憾"));
		assertEquals(0, points("1002"));
		assertEquals("抽奖（10积分）", startText(activity));
		pity.dismiss();

		// With 0 points a second press must not reach the server: the draw count stays the same
		// after 300 ms and the button stays enabled.
		int before = draws("1002");
		activity.findViewById(R.id.tvStart).performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, draws("1002"));
		assertTrue(activity.findViewById(R.id.tvStart).isEnabled());
	}

	@Test
	public void aDrawWithoutAnAnswerInTenSecondsStopsAndCostsNothing() throws Exception {
		final CountDownLatch answer = new CountDownLatch(1);
		// This handler holds the request for up to 20 s before answering 500, longer than the 10 s
		// the screen waits.
		server.register("LOTTERY_DRAW", call -> {
			answer.await(20, TimeUnit.SECONDS);
			return MarketServer.Call.status(500);
		});
		login("xiaoming", "123456");
		LotteryActivity activity = open();
		long before = points("1001");

		activity.findViewById(R.id.tvStart).performClick();
		assertFalse(activity.findViewById(R.id.tvStart).isEnabled());
		// Advancing the looper by 10 s fires the screen's timeout while the request is still held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Releasing the latch lets the handler answer late, after the timeout.
		answer.countDown();

		assertTrue(activity.findViewById(R.id.tvStart).isEnabled());
		Dialog timeout = ShadowDialog.getLatestDialog();
		assertTrue(texts(timeout.getWindow().getDecorView()).contains("网络异常，本次抽奖不扣积分"));
		// On timeout nothing is charged: the balance equals the value read before the press.
		assertEquals(before, points("1001"));
		// the late answer is dropped: once the draw's background work is over, no toast shows
		AccountTransactionsActivityTest.waitFor(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.toString(stack).contains(LotteryActivity.class.getName() + "$")));
		// Idling only after those threads are gone runs any UI work the late answer posted before
		// the toast is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
