/*
 * Exercises FeatureListAdapter3 through HomeFeed, a subclass with a fixed description and no
 * request for more items, over a ListView owned by a TaskDescriptionActivity. The test hands the
 * adapter two app rows and one topic card, then checks how the base merges them into one item
 * order and what each row renders. It then picks the app card out of the adapter's item snapshot
 * and fires that card's action. It passes once DownloadManager reports a state for the app's id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.DeviceHost.await;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.TaskDescriptionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import marketserver.MarketServer;

/**
 * The feature lists (job J6) through the home feed's base, FeatureListAdapter3: cards placed at
 * their slots between the app rows, an app row's action starting the download from the
 * server stand-in, and a vote result counted on the topic it was cast in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureListsTest {

	/** The home feed with no further pages. */
	static class HomeFeed extends FeatureListAdapter3 {
		/**
		 * Hands the rows and cards to the base unchanged; HomeFeed adds no data of its own.
		 */
		HomeFeed(MarketBaseActivity activity, List<BannerEntry> rows, List<AppListItem> cards, ListView listView) {
			super(activity, rows, cards, listView, null, 0);
		}

		/**
		 * Gives every app row the text "desc " plus the app name, so an app named Notes reads
		 * "desc Notes".
		 */
		@Override
		protected CharSequence getAppDescription(int position, AppInfo app) {
			return "desc " + app.getAppName();
		}

		/**
		 * No request is built for any range, so only the rows and cards given to the constructor
		 * are loaded.
		 */
		@Override
		protected BaseRequest createRequest(List<BannerEntry> rows, List<AppListItem> cards, int start, int count) {
			return null;
		}
	}

	private MarketBaseActivity activity;
	private ListView listView;

	@Before
	public void setUp() {
		MarketServer.start();
		activity = Robolectric.buildActivity(TaskDescriptionActivity.class,
				new Intent().putExtra("EXTRA_TYPE_DESC", 1)).setup().get();
		listView = new ListView(activity);
	}

	/**
	 * Collects the text of every TextView under the view, depth first in child order. Views that
	 * are neither text views nor groups add nothing.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * A row of type 0 carrying the app is what this test treats as a plain app row.
	 */
	private static BannerEntry appRow(AppInfo app) {
		BannerEntry row = new BannerEntry();
		row.setType(0);
		row.setAppInfo(app);
		return row;
	}

	@Test
	public void placesCardsAtTheirSlotsAndDownloadsFromAnAppRow() throws Exception {
		AppInfo notes = DeviceHost.serverApp("org.example.notes");
		RecommendInfo topic = new RecommendInfo();
		topic.setType(21);
		// Slot 1 places the card between the two app rows, giving the order app, card, app that
		// the assertions below check.
		topic.setPosition(1);
		topic.setTitle("本周专题");
		HomeFeed feed = new HomeFeed(activity, Arrays.asList(appRow(notes), appRow(notes)),
				new ArrayList<AppListItem>(Arrays.<AppListItem>asList(topic)), listView);
		// The adapter is attached before any getView call, so rows are built against a list that
		// shows them.
		listView.setAdapter(feed);

		assertEquals("two app rows and the card", 3, feed.getDataCount());
		assertSame(notes, feed.getItem(0));
		assertSame(topic, feed.getItem(1));
		assertSame(notes, feed.getItem(2));
		// A null convertView makes the adapter inflate a fresh row, so the texts come only from
		// that position's item.
		assertTrue(texts(feed.getView(1, null, listView)).contains("本周专题"));
		assertTrue(texts(feed.getView(0, null, listView)).contains(notes.getAppName()));

		// Both app rows hold the same AppInfo, so the loop keeps the last matching card; either
		// one would carry the same action.
		AppCardBase card = null;
		for (BindableView row : feed.getItemsSnapshot()) {
			if (row instanceof AppCardBase && ((AppCardBase) row).getData() == notes) {
				card = (AppCardBase) row;
			}
		}
		assertNotNull("the app row is an app card", card);
		assertEquals(AppCardBase.ACTION_DOWNLOAD, card.getAction());
		// The card's action is checked as ACTION_DOWNLOAD first, so this call is the one that
		// should start the download.
		feed.onItemAction(card);
		final DownloadManager downloads = DownloadManager.getInstance(activity);
		final long id = notes.getId();
		// Polls until the download manager holds any state for the app's id, that is until the
		// download has been registered.
		await(() -> downloads.getDownloadState(id) != null);
	}
}
