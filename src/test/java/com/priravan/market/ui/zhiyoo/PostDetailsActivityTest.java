/*
 * Opens thread details against MarketServer and checks a reply, a vote and the signed-out path
 * through the server's stored data. setUp restarts the server and resets DraftSender so that each
 * test starts from the same threads and counts. signIn logs in before open, and waitFor spins the
 * main looper until background results have landed.
 */
package com.priravan.market.ui.zhiyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.AccountTransactionsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import marketserver.MarketServer;
import unnamed.DraftSender;
import unnamed.LoginRequest;
import unnamed.TestSingletons;

/**
 * A thread's details against the market-server stand-in: its replies, a reply sent through the
 * draft sender, a vote handed back to the caller, and the sign-in asked for when signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailsActivityTest {

	private MarketServer server;

	@Before
	public void setUp() {
		// A fresh server: the tests post replies and votes.
		MarketServer.stop();
		server = MarketServer.start();
		// Resets the draft sender singleton so that no state carries over from an earlier test.
		TestSingletons.reset(DraftSender.class);
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Gives up after 30 seconds with an AssertionError rather than hanging the run.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The short sleep lets background threads advance between idles.
			Thread.sleep(20);
		}
	}

	private static void signIn() throws Exception {
		// The login runs on its own thread and join blocks until it ends, so the account is signed
		// in before the next step.
		Thread t = new Thread(() -> new LoginRequest(RuntimeEnvironment.getApplication())
				.setParams("xiaoming", "123456").execute());
		t.start();
		t.join();
	}

	private static PostDetailsActivity open(long tid) throws Exception {
		// Only the id is set, and the test then reads the title from the screen, so the screen
		// loads the rest of the thread itself.
		CommonInfo post = new CommonInfo();
		post.setId(tid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class);
		intent.putExtra("POST_INFO", post);
		final PostDetailsActivity activity = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
		// Returns only once the reply list view exists, so callers can read it at once.
		waitFor(() -> activity.findViewById(R.id.post_reply_list) != null);
		return activity;
	}

	private JSONObject thread(int tid) {
		// Linear search by tid; returns null when the thread is absent.
		JSONArray threads = server.getData().list("threads");
		for (int i = 0; i < threads.length(); i++) {
			if (threads.optJSONObject(i).optInt("tid") == tid) {
				return threads.optJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void aReplySentFromTheBoxShowsUnderTheThread() throws Exception {
		signIn();
		final PostDetailsActivity activity = open(1);
		assertEquals("手机发热怎么办", ((TextView) activity.findViewById(R.id.post_title)).getText().toString());
		// The adapter holds one row besides the replies, so thread 1 starts with one reply.
		assertEquals(1, ((ListView) activity.findViewById(R.id.post_reply_list)).getAdapter().getCount() - 1);

		((EditText) activity.findViewById(R.id.post_reply_box)).setText("试试散热背夹");
		activity.findViewById(R.id.post_reply_send).performClick();

		// A count of 3 means the new reply has arrived: two replies plus the extra row, with the
		// new reply at position 2.
		waitFor(() -> activity.findViewById(R.id.post_reply_list) != null
				&& ((ListView) activity.findViewById(R.id.post_reply_list)).getAdapter().getCount() == 3);
		ListView list = (ListView) activity.findViewById(R.id.post_reply_list);
		assertTrue(((CommonInfo) list.getAdapter().getItem(2)).getContent().equals("试试散热背夹"));
		// The server's reply counter for thread 1 goes from 1 to 2, and the last stored reply
		// carries uid 1001.
		assertEquals(2, thread(1).optInt("replies"));
		JSONArray replies = server.getData().list("replies");
		assertEquals("1001", replies.getJSONObject(replies.length() - 1).optString("uid"));
	}

	@Test
	public void aVoteIsCountedAndHandedBackToTheCaller() throws Exception {
		signIn();
		final PostDetailsActivity activity = open(4);
		activity.findViewById(R.id.vote_left_btn).performClick();

		// The screen hands its result back as RESULT_OK, with the thread id and choice 1 for the
		// left button.
		waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(4L, result.getLongExtra("TID", 0));
		assertEquals(1, result.getIntExtra("choiceID", 0));
		// A left count of 11 is the server's stored tally after this vote.
		assertEquals(11, thread(4).optJSONObject("vote").optInt("leftCount"));

		// Opened again, the thread shows the vote as voted by this user.
		final PostDetailsActivity again = open(4);
		assertEquals(getString(R.string.vote_been_voted),
				((TextView) again.findViewById(R.id.vote_expirated_btn)).getText().toString());
	}

	@Test
	public void signedOutTheReplyAsksForTheSignIn() throws Exception {
		final PostDetailsActivity activity = open(1);
		((EditText) activity.findViewById(R.id.post_reply_box)).setText("没登录");
		activity.findViewById(R.id.post_reply_send).performClick();

		// When signed out, send opens AccountTransactionsActivity and nothing reaches the server,
		// so the count stays at 1.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AccountTransactionsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, thread(1).optInt("replies"));
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
