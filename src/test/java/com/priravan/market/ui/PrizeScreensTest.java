/*
 * Tests the today's-prizes screen and the box screen's tabs against MarketServer, with each test
 * waiting for lists that load asynchronously. Every test starts the server and clears ClickGuard's
 * recorded tap both before and after it runs, so click throttling cannot carry over between tests.
 * loadedList waits until a LoadMoreAdapter holds data, and rows joins the text of every row so a
 * test can search it for strings. The box tests go through openBox, which signs in first and must
 * get a 200 before the activity is built.
 */
package com.priravan.market.ui;

import static com.priravan.market.ui.SubscribeActionAppActivityTest.findList;
import static com.priravan.market.ui.SubscribeActionAppActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.doki.anzhi.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import marketserver.MarketServer;
import unnamed.AppStateManager;
import unnamed.ClickGuard;
import unnamed.LoadMoreAdapter;
import unnamed.LoginRequest;
import unnamed.PrizeRedeemItem;

/**
 * Today's prizes and the prize box against the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrizeScreensTest {

	@Before
	public void setUp() throws Exception {
		MarketServer.start();
		// A tap left by a test in another class is cleared here, because the @After run of this
		// class only covers its own tests.
		forgetLastTap();
	}

	/**
	 * ClickGuard keeps the time of the last tap in a static field, and each test's clock starts
	 * over: a tap left from another test would make this test's taps (and the next test's) look
	 * too fast.
	 */
	@After
	public void forgetLastTap() throws Exception {
		// The field is static, so setLong takes a null receiver, and 0 stands for no earlier tap.
		Field last = ClickGuard.class.getDeclaredField("lastClick");
		last.setAccessible(true);
		last.setLong(null, 0L);
	}

	/** Waits for the first rows of the activity's (shown) list and returns the list. */
	static ListView loadedList(final View root) throws Exception {
		// The condition needs a LoadMoreAdapter with at least one data row, so neither a missing
		// adapter nor an empty one passes.
		AccountTransactionsActivityTest.waitFor(() -> {
			ListView l = findList(root);
			return l != null && l.getAdapter() instanceof LoadMoreAdapter
					&& ((LoadMoreAdapter) l.getAdapter()).getDataCount() > 0;
		});
		// The list is looked up again, because the lambda's local variable cannot be reached from
		// here.
		return findList(root);
	}

	@Test
	public void todaysPrizesListTheLotteryPrizesAndATapOpensADescription() throws Exception {
		TodayPrizeActivity activity = Robolectric.buildActivity(TodayPrizeActivity.class).setup().get();
		ListView list = loadedList(activity.findViewById(android.R.id.content));

		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(texts(row), texts(row).contains("方块消消乐礼包") && texts(row).contains("金币x500"));
		// The row's second child holds the description, which starts collapsed to one line.
		TextView description = (TextView) ((android.view.ViewGroup) row).getChildAt(1);
		assertEquals(1, description.getMaxLines());
		list.performItemClick(row, 1, 1);
		// Integer.MAX_VALUE removes the line limit, so the tap expanded the description.
		assertEquals(Integer.MAX_VALUE, description.getMaxLines());
	}

	private static NumBoxActivity openBox(int tab) {
		// The box shows the signed-in user's data, so the login must succeed before the activity
		// is built.
		assertEquals(200, new LoginRequest(RuntimeEnvironment.getApplication()).setParams("xiaoming", "123456").execute());
		// The tests pass 0 for the gift packs, 1 for the prizes bought with points and 2 for the
		// point history.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumBoxActivity.class)
				.putExtra("EXTRA_TYPE", 1).putExtra("EXTRA_TAB_INDEX", tab);
		return Robolectric.buildActivity(NumBoxActivity.class, intent).setup().get();
	}

	/** The texts of all the rows of the list. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Passing null as convertView builds a fresh view for every position instead of reusing
		// one.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	@Test
	public void theBoxListsTheUsersGiftPacksWithTheirCodes() throws Exception {
		NumBoxActivity box = openBox(0);
		String gifts = rows(loadedList(box.findViewById(android.R.id.content)));

		assertTrue(gifts, gifts.contains("方块消消乐 · 新手礼包") && gifts.contains("礼包码：XS-2024-0001"));
	}

	@Test
	public void thePointHistoryShowsEarnedAndSpentPoints() throws Exception {
		NumBoxActivity box = openBox(2);
		String history = rows(loadedList(box.findViewById(android.R.id.content)));

		assertTrue(history, history.contains("每日签到") && history.contains("+20积分"));
		assertTrue(history, history.contains("兑换：新手礼包") && history.contains("-10积分"));
	}

	@Test
	public void pointsBuyAPrizeOnlyWhenTheyReachItsPrice() throws Exception {
		final MarketServer server = MarketServer.start();
		// The wallet is read straight from the server's data, so the later check compares against
		// what the server stored.
		final long before = server.getData().find("wallets", "uid", "1001").optLong("points");
		NumBoxActivity box = openBox(1);
		ListView list = loadedList(box.findViewById(android.R.id.content));
		// The app's balance has to match the server's before the price check, or the check could
		// run against a balance that has not loaded yet.
		AccountTransactionsActivityTest.waitFor(() -> AppStateManager.getInstance().getPointBalance() == before);

		// Row 1 holds the prize priced above the balance, and the row's tag is its
		// PrizeRedeemItem.
		PrizeRedeemItem expensive = (PrizeRedeemItem) list.getAdapter().getView(1, null, list).getTag();
		int dialogs = ShadowDialog.getShownDialogs().size();
		expensive.getActionButton().performClick();
		// The dialog count is unchanged, so no confirmation opened for a prize the points cannot
		// cover.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// The main looper is moved two seconds ahead so that ClickGuard does not treat the next
		// tap as too soon after the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		PrizeRedeemItem gift = (PrizeRedeemItem) list.getAdapter().getView(0, null, list).getTag();
		gift.getActionButton().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		AccountTransactionsActivityTest.waitFor(() -> AppStateManager.getInstance().getRedeemResult() != null
				&& AppStateManager.getInstance().getRedeemResult().getPrizeId() == 201);

		// The gift in row 0 cost 30 points, so a balance of 100 would drop to 70.
		assertEquals(before - 30, server.getData().find("wallets", "uid", "1001").optLong("points"));
		assertEquals(MarketPrizeGiftDialog.class.getName(),
				shadowOf(box).getNextStartedActivity().getComponent().getClassName());
		// The code carries the prize id, so prize 201 gives a code starting with "LB201-".
		assertTrue(AppStateManager.getInstance().getRedeemResult().getCode().startsWith("LB201-"));
	}
}
