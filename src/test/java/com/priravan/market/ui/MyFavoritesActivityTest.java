/*
 * Checks the favourites screen against a freshly restarted MarketServer. Built signed out, it
 * shows only the empty view. A LoginRequest run on a separate thread then has the same activity
 * show a list whose adapter holds each group title followed by that group's favourites. findList
 * searches the view tree for the first ListView, and rows flattens the adapter to strings so the
 * whole grouping is checked in one comparison.
 */
package com.priravan.market.ui;

import static com.priravan.market.ui.AccountTransactionsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.doki.anzhi.R;
import com.priravan.market.model.FavoritesInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import marketserver.MarketServer;
import unnamed.LoginRequest;

/**
 * The favourites screen against the market-server stand-in: signed out it is empty; a sign-in
 * reloads it with the user's favourites grouped by category.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFavoritesActivityTest {

	@Before
	public void setUp() {
		// A fresh server: the tests change the users' data.
		MarketServer.stop();
		MarketServer.start();
	}

	/**
	 * Returns the first ListView in depth-first order, or null when the tree has none; a list that
	 * is present but hidden still counts, so callers also check isShown.
	 */
	private static ListView findList(android.view.View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Group titles as they are, favourites by app name. */
	private static List<String> rows(ListAdapter adapter) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			// Favourites are indented by two spaces to tell them from group titles, which go
			// through String.valueOf.
			rows.add(row instanceof FavoritesInfo ? "  " + ((FavoritesInfo) row).getAppInfo().getAppName()
					: String.valueOf(row));
		}
		return rows;
	}

	@Test
	public void signInReloadsTheFavouritesGroupedByCategory() throws Exception {
		final MyFavoritesActivity activity = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.no_content_view) != null
				&& activity.findViewById(R.id.no_content_view).isShown());

		// The login runs off the main thread and is joined; the activity is not rebuilt, so it
		// must reload on its own.
		Thread t = new Thread(() -> new LoginRequest(activity).setParams("xiaoming", "123456").execute());
		t.start();
		t.join();

		waitFor(() -> findList(activity.getWindow().getDecorView()) != null
				&& findList(activity.getWindow().getDecorView()).isShown());
		List<String> rows = rows(findList(activity.getWindow().getDecorView()).getAdapter());
		// Newest first: 清理大师 (系统工具), 方块消消乐, 文件管家 (系统工具 again), 视频播放器.
		assertEquals("[系统工具,   清理大师,   文件管家, 休闲游戏,   方块消消乐, 影音播放,   视频播放器]", rows.toString());
		// Once the list shows, the empty view is either gone from the tree or hidden.
		assertTrue(activity.findViewById(R.id.no_content_view) == null || !activity.findViewById(R.id.no_content_view).isShown());
	}
}
