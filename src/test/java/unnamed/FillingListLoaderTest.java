package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import marketserver.MarketServer;

/**
 * The games' choice list as its tab loads it (FillingListLoader, a BaseLoader that sends its
 * requests in one call) against the server stand-in: a page of the top list with its depot fill,
 * and the first screen, where the editors' picks are too few and the top list with the list's ads
 * fills in.
 */
@RunWith(RobolectricTestRunner.class)
public class FillingListLoaderTest {

	private Context context;

	@Before
	public void setUp() {
		MarketServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	private static List<Long> ids(List<AppListItem2> items) {
		List<Long> ids = new ArrayList<Long>();
		for (AppListItem2 item : items) {
			ids.add(item.getApps().get(0).getId());
		}
		return ids;
	}

	@Test
	public void pageOfTheTopListComesWithItsDepotFillInOneCall() {
		FillingListLoader loader = new FillingListLoader(context);
		List<AppListItem2> items = new ArrayList<AppListItem2>();
		List<AppListItem> headers = new ArrayList<AppListItem>();

		loader.startLoad(items, headers, "0", "games", 20, null, 0);

		assertEquals(200, loader.getFillTotal());
		// the apps by downloads, none installed, so none is dropped for a depot app
		assertEquals(10, items.size());
		assertEquals(Long.valueOf(1007), ids(items).get(0));
		assertEquals(Long.valueOf(1005), ids(items).get(1));
		assertEquals(2, items.get(0).getType());
		assertEquals(2, items.get(0).getApps().get(0).getListFlag());
	}

	@Test
	public void firstScreenFallsBackToTheTopListWhenThePicksAreTooFew() {
		FillingListLoader loader = new FillingListLoader(context);
		List<AppListItem2> items = new ArrayList<AppListItem2>();
		List<AppListItem> slots = new ArrayList<AppListItem>();
		List<AppListItem> folders = new ArrayList<AppListItem>();
		List<AppTaskInfo> ads = new ArrayList<AppTaskInfo>();
		Object[] rp = new Object[2];
		StringBuilder log = new StringBuilder();

		int status = loader.loadList(items, slots, folders, ads, "0", "games", 0, rp, log);

		assertEquals(200, status);
		// two picks, fewer than the four asked for: the top list is loaded after them
		assertTrue(log.toString(), log.toString().startsWith("true,2,"));
		assertEquals(Long.valueOf(1002), ids(items).get(0));
		assertEquals(12, items.size());
		assertEquals("夏日精选合集", ads.get(0).getTitle());
		assertEquals("精选游戏", rp[0]);
		assertEquals(1, folders.size());
		assertTrue(folders.get(0) instanceof FolderItem);
	}
}
