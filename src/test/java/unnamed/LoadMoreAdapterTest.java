/*
 * Tests the paging of BaseDynamicAdapter through NumberAdapter, whose loadPage serves numbered
 * rows from a 55-row source and records each start and count it is asked for. Starting from 20
 * rows, the test calls getView at chosen positions as scrolling would and waits with
 * waitForRequests. It then checks how many pages were asked for, at which offsets, and the count
 * with or without the trailing loading row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.market.ui.TaskDescriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreAdapterTest {

	/** A paged list of numbered rows whose server has 55 rows in all. */
	static class NumberAdapter extends BaseDynamicAdapter<String> {
		/**
		 * loadPage adds to this list and the test reads it, so each access locks it.
		 */
		final List<int[]> requests = new ArrayList<int[]>();

		NumberAdapter(TaskDescriptionActivity activity, List<String> first, ListView listView) {
			super(activity, first, listView);
		}

		@Override
		protected int loadPage(List<String> items, List<AppListItem> extras, int start, int count) {
			synchronized (requests) {
				requests.add(new int[] { start, count });
			}
			// With start 40 and count 20, this adds rows 40 to 54: only 15 rows, a short page.
			for (int i = start; i < Math.min(55, start + count); i++) {
				items.add("row " + i);
			}
			return 200;
		}

		@Override
		protected BindableView createItemView(int position, BindableView view) {
			final TextView text = new TextView(getActivity());
			text.setText((String) getItem(position));
			return new BindableView() {
				public View getRootView() {
					return text;
				}

				public void bind() {
				}

				public void unbind() {
				}
			};
		}

		int requestCount() {
			synchronized (requests) {
				return requests.size();
			}
		}
	}

	/**
	 * Polls up to 200 times, 20 ms apart, until enough requests are recorded, then always runs ten
	 * more rounds so that results posted back to the main thread are applied; with 0 expected,
	 * only those ten rounds run.
	 */
	private static void waitForRequests(NumberAdapter adapter, int expected) throws InterruptedException {
		for (int i = 0; i < 200 && adapter.requestCount() < expected; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void asksForTheNextPageNearTheEndAndStopsOnAShortPage() throws Exception {
		TaskDescriptionActivity activity = Robolectric.buildActivity(TaskDescriptionActivity.class,
				new Intent().putExtra("EXTRA_TYPE_DESC", 1)).setup().get();
		ListView listView = new ListView(activity);
		List<String> first = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			first.add("row " + i);
		}
		NumberAdapter adapter = new NumberAdapter(activity, first, listView);
		listView.setAdapter(adapter);
		assertEquals("20 rows and the loading row", 21, adapter.getCount());

		adapter.getView(10, null, listView);
		waitForRequests(adapter, 0);
		assertEquals("rows far from the end load nothing", 0, adapter.requestCount());

		adapter.getView(14, null, listView);
		waitForRequests(adapter, 1);
		assertEquals(1, adapter.requestCount());
		// The first page after the 20 given rows starts at 20 and asks for 20; with 40 rows plus
		// the loading row, the count is 41.
		assertEquals(20, adapter.requests.get(0)[0]);
		assertEquals(20, adapter.requests.get(0)[1]);
		assertEquals(41, adapter.getCount());

		adapter.getView(35, null, listView);
		waitForRequests(adapter, 2);
		assertEquals(2, adapter.requestCount());
		assertEquals(40, adapter.requests.get(1)[0]);
		assertEquals("the short page ends the list: no loading row", 55, adapter.getCount());
		assertEquals("row 54", adapter.getItem(54));

		// Once the list has ended, even its last row asks for nothing more.
		adapter.getView(54, null, listView);
		waitForRequests(adapter, 2);
		assertEquals(2, adapter.requestCount());
	}
}
