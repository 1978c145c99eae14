/*
 * Checks the messages screen with a freshly restarted MarketServer. Signed out, the forum tab
 * shows a sign-in prompt whose button starts the sign-in activity for a result. Signed in, the
 * replies tab lists the user's replies and clears the new message flag. It pages from the server
 * through the adapter's loadPage and opens a tapped reply's target. Its delete-all action, once
 * confirmed in its dialog, leaves the empty view. find walks the view tree for the first shown
 * view of a type, so views of other tabs are skipped.
 */
package com.priravan.market.ui;

import static com.priravan.market.ui.AccountTransactionsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import marketserver.MarketServer;
import unnamed.AccountManager;
import unnamed.LoginRequest;
import unnamed.PostReplyItem;
import unnamed.TabPage;

/**
 * The messages screen against the market-server stand-in: the forum tabs ask a signed-out user
 * to sign in; the replies to the user's comments page from the server and can all be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

	@Before
	public void setUp() {
		// A fresh server: the tests change the users' data.
		MarketServer.stop();
		MarketServer.start();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Type and visibility must both match. A hidden view is not returned, and its children are
		// still searched but cannot match, since isShown also checks ancestors.
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void signedOutForumTabAsksForTheSignIn() throws Exception {
		final MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		// Switches to tab 1 while signed out.
		find(activity.getWindow().getDecorView(), TabPage.class).setSelectedTab(1, false);
		waitFor(() -> activity.findViewById(R.id.account_center_immediately_login) != null
				&& activity.findViewById(R.id.account_center_immediately_login).isShown());
		// The retry button inside the prompt is what starts the sign-in.
		activity.findViewById(R.id.account_center_immediately_login).findViewById(R.id.btn_offline_retry).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AccountTransactionsActivity.class.getName(), started.intent.getComponent().getClassName());
		// The sign-in is started for a result with request code 4934.
		assertEquals(4934, started.requestCode);
	}

	@Test
	public void repliesPageFromTheServerAndDeleteAllEmptiesThem() throws Exception {
		// Signs in first, off the main thread and joined, so the screen is built signed in.
		Thread t = new Thread(() -> new LoginRequest(org.robolectric.RuntimeEnvironment.getApplication())
				.setParams("xiaoming", "123456").execute());
		t.start();
		t.join();
		final MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		find(activity.getWindow().getDecorView(), TabPage.class).setSelectedTab(0, false);
		// The list appears only after loading; waiting for a shown ListView keeps the adapter from
		// being read too early.
		waitFor(() -> find(activity.getWindow().getDecorView(), ListView.class) != null);
		final MyMessageActivity.ReplyAdapter adapter = (MyMessageActivity.ReplyAdapter) find(
				activity.getWindow().getDecorView(), ListView.class).getAdapter();
		// The first load holds 3 replies, and loading them also clears the account's new message
		// flag.
		assertEquals(3, adapter.getDataCount());
		assertFalse(AccountManager.getInstance(activity).hasNewUserMessage());

		// The second page, from row 2 on, holds the oldest reply only.
		final List<PostReplyItem> page = new ArrayList<PostReplyItem>();
		final int[] status = new int[1];
		// loadPage fills page and returns the HTTP status, here from row 2 with a count of 20.
		// With 3 replies in all, that leaves one row, the oldest, comment id 301. join makes
		// status and page readable on this thread.
		Thread pager = new Thread(() -> status[0] = adapter.loadPage(page, null, 2, 20));
		pager.start();
		pager.join();
		assertEquals(200, status[0]);
		assertEquals(1, page.size());
		assertEquals(301L, page.get(0).getCommentId());

		// a tapped reply opens the comment it answers
		PostReplyItem first = (PostReplyItem) adapter.getItem(0);
		adapter.onItemClick(null, null, 0, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals((first.getType() == 3 ? AppDetailsActivity.class : AppCommentDetailActivity.class).getName(),
				opened.getComponent().getClassName());

		// Calling the handler with a null view still opens the delete-all confirm dialog.
		activity.onActionItemClick(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// Deleting runs in the background; the success toast and then the shown empty view mark
		// that it has finished.
		waitFor(() -> activity.getString(R.string.msg_toast_del_success).equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> activity.findViewById(R.id.no_content_view) != null
				&& activity.findViewById(R.id.no_content_view).isShown());
		// No shown ListView remains once the empty view is up.
		assertTrue(find(activity.getWindow().getDecorView(), ListView.class) == null);
	}
}
