package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ScreenProbe.findExact;
import static unnamed.ScreenProbe.findId;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.doki.anzhi.AppStart;
import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MainActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import marketserver.MarketServer;

/**
 * The featured home feed paging on past its first part (recommended entries, then the featured
 * apps), the pulled entries dropped on a return after the refresh interval, and the video banner
 * of the forum channel played on a tap, from the start and against the market-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedAndVideoBannersTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		MarketServer.stop();
		MarketServer.start();
		// static: a confirmation of an earlier test would skip the dialog
		VideoBannerManager.enabled.set(false);
	}

	private static int countApps(HomeFeaturedAdapter adapter, long id) {
		int n = 0;
		for (int i = 0; i < adapter.getDataCount(); i++) {
			Object row = adapter.getItem(i);
			if (row instanceof AppInfo && ((AppInfo) row).getId() == id) {
				n++;
			}
		}
		return n;
	}

	private static int countRowsOfType(HomeFeaturedAdapter adapter, int viewType) {
		int n = 0;
		for (int i = 0; i < adapter.getDataCount(); i++) {
			if (adapter.getItemViewType(i) == viewType) {
				n++;
			}
		}
		return n;
	}

	private static int firstRowOfType(HomeFeaturedAdapter adapter, int viewType) {
		int i = 0;
		while (i < adapter.getDataCount() && adapter.getItemViewType(i) != viewType) {
			i++;
		}
		return i;
	}

	private static <T extends View> T find(View view, Class<T> type) {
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
	public void theFeedPagesFromTheRecommendedEntriesOnToTheFeaturedApps() throws Exception {
		MainActivity main = AppStart.launch();
		final HomeFeaturedAdapter adapter = main.getHome().getFeaturedPageAdapter();
		// Showing the last row asks for the next page, as scrolling the list down does.
		DeviceHost.await(() -> {
			if (adapter.getDataCount() > 0) {
				adapter.getView(adapter.getDataCount() - 1, null, adapter.getListView());
			}
			return !adapter.hasMore();
		});
		// 2001 is the last recommended entry (HOME_RECOMMEND_PAGE_LIST), 1008 comes only with the
		// featured apps (FEATURED_LIST), and 1001, in both, shows once.
		assertEquals(1, countApps(adapter, 2001));
		assertEquals(1, countApps(adapter, 1008));
		assertEquals(1, countApps(adapter, 1001));
	}

	@Test
	public void aReturnAfterTheRefreshIntervalDropsThePulledEntries() throws Exception {
		MainActivity main = AppStart.launch();
		HomeFeaturedAdapter adapter = main.getHome().getFeaturedPageAdapter();
		// what a pull to refresh brings (mode 0 keeps it) goes on top, above a divider row (type 46)
		BannerEntry pulled = new BannerEntry();
		pulled.setType(0);
		pulled.setAppInfo(DeviceHost.serverApp("org.example.reader"));
		pulled.setExtra("app-pulled");
		assertEquals(1, adapter.prependRefreshed(Collections.singletonList(
				new RefreshSection(1, 0, Collections.singletonList(pulled)))));
		assertEquals(1, countRowsOfType(adapter, 46));
		int divider = firstRowOfType(adapter, 46);
		// a pull that brings only what is shown (mode 2 skips it) moves the divider to the top
		assertEquals(0, adapter.prependRefreshed(Collections.singletonList(
				new RefreshSection(1, 2, Collections.singletonList(pulled)))));
		assertEquals(divider - 1, firstRowOfType(adapter, 46));
		assertFalse(adapter.isRefreshPending());
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putLong("featured_refresh_interval", 0)
				.commit();
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		Thread.sleep(5);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
		DeviceHost.await(() -> true);
		assertEquals(0, countRowsOfType(adapter, 46));
		assertTrue(adapter.isRefreshPending());
	}

	@Test
	public void theForumChannelsVideoBannerPlaysOnATapOnceMobileDataIsAllowed() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("RECOMMEND_CHANNEL_ENABLED", true)
				.commit();
		MainActivity main = AppStart.launch();
		((ViewGroup) main.getNaviBarView()).getChildAt(1).performClick();
		View root = main.getWindow().getDecorView();
		// channel 1 starts with its video banner (video fv1 of thread 1)
		DeviceHost.await(() -> findId(root, R.id.video_banner_play) != null);
		// under the video, the comment icon counts the thread's replies (1)
		assertEquals("1", ((TextView) findId(root, R.id.recommend_reply_count)).getText().toString());
		Dialog before = ShadowDialog.getLatestDialog();
		findId(root, R.id.video_banner_play).performClick();
		// on mobile data the tap asks first
		DeviceHost.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(findExact(confirm.getWindow().getDecorView(), main.getString(R.string.video_load_mobile)));
		assertNull(find(root, VideoView.class));
		confirm.findViewById(R.id.dialog_positive).performClick();
		DeviceHost.await(() -> find(root, VideoView.class) != null);
		VideoView video = find(root, VideoView.class);
		assertTrue(video.isPlaying());
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/files/chess.mp4"));
		assertEquals("fv1", VideoBannerManager.getCurrentZhiyooPlayer().getVideoInfo().getVideoId());
		assertTrue(VideoBannerManager.enabled.get());
		// leaving the screen pauses the video
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		assertFalse(video.isPlaying());
	}
}
