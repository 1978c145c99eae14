/*
 * Checks that the signed-in user's subscriptions list each item with its count and state. It also
 * provides texts and findList, depth-first view helpers that other tests import.
 */
package com.priravan.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import marketserver.MarketServer;
import unnamed.LoginRequest;

/**
 * My subscriptions against the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeActionAppActivityTest {

	@Before
	public void setUp() {
		MarketServer.start();
	}

	/** The texts of a row and its children. */
	static String texts(View v) {
		// Each TextView adds its text and a newline, and visibility is not checked, so hidden text
		// is included too.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The first ListView under the view, or null. */
	static ListView findList(View v) {
		// The search is depth-first and returns the first ListView found, including the given view
		// itself.
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void showsTheSignedInUsersSubscriptionsWithTheirStates() throws Exception {
		// Subscriptions belong to a user, so the login must return 200 first.
		assertEquals(200, new LoginRequest(RuntimeEnvironment.getApplication()).setParams("xiaoming", "123456").execute());
		final SubscribeActionAppActivity activity = Robolectric.buildActivity(SubscribeActionAppActivity.class).setup().get();
		final View root = activity.findViewById(android.R.id.content);
		// The list appears only after loading, so the test waits for it.
		AccountTransactionsActivityTest.waitFor(() -> findList(root) != null);
		ListView list = findList(root);

		String first = texts(list.getAdapter().getView(0, null, list));
		String second = texts(list.getAdapter().getView(1, null, list));
		assertTrue(first, first.contains("方块消消乐新版本") && first.contains("1280人订阅") && first.contains("已订阅"));
		assertTrue(second, second.contains("音乐盒内测") && second.contains("已完成"));
		// The spacing between the app name and its install state is matched exactly.
		assertTrue(second, second.contains("音乐盒  未安装"));
	}
}
