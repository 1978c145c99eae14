/*
 * Drives SearchActivity against MarketServer through its hot words, typed suggestions, paged
 * results and the recommendations shown when nothing matches. Helpers walk the view tree: texts
 * collects visible text, childWithText finds the tappable child that holds a word, and find
 * returns the first shown view of a type, so a list hidden by a later search is skipped. search
 * types a word, waits for its suggestions and presses Enter. Apps a test adds to the server are
 * kept in added, and tearDown removes them so later tests see the original data.
 */
package com.priravan.market.ui;

import static com.priravan.market.ui.AccountTransactionsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import marketserver.MarketServer;
import unnamed.AppConfig;
import unnamed.OverlayListView;
import unnamed.SearchKeyword;

/**
 * The search page against the market-server stand-in: hot words and history, suggestions while
 * typing, results with paging and the recommendations shown when nothing is found.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * These are the JSON objects this test put into the server's "apps" list, and they are removed
	 * after the test.
	 */
	private final List<JSONObject> added = new ArrayList<JSONObject>();

	@Before
	public void setUp() {
		MarketServer.start();
	}

	@After
	public void tearDown() {
		// The loop runs backward so that removing index i does not shift entries it has not
		// reached yet. JSONObject does not override equals, so contains matches only the very
		// objects that were added.
		JSONArray apps = MarketServer.start().getData().list("apps");
		synchronized (MarketServer.start().getData()) {
			for (int i = apps.length() - 1; i >= 0; i--) {
				if (added.contains(apps.optJSONObject(i))) {
					apps.remove(i);
				}
			}
		}
	}

	private static ActivityController<SearchActivity> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
		// Animation is turned off for the page.
		intent.putExtra("EXTRA_EXCUTE_ANIMATION", false);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup();
	}

	/** The texts shown under a view, depth first. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Only visible TextViews count. Groups are walked whatever their visibility, so text
		// inside a hidden group that is itself marked visible is still collected.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * The direct child whose subtree holds the text is returned, so the click lands on the whole
	 * item rather than the inner TextView. If no child holds it, the result is null.
	 */
	private static View childWithText(View view, String text) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				if (texts(child).contains(text)) {
					return child;
				}
			}
		}
		return null;
	}

	private static OverlayListView resultList(SearchActivity activity) {
		return find(activity.getWindow().getDecorView(), OverlayListView.class);
	}

	private static <T> T find(View view, Class<T> type) {
		// isShown also needs every ancestor to be visible, so lists that are hidden but still
		// attached are passed over.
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

	/** Types the word, waits for the words suggested for it, and presses Enter in the search box. */
	private static void search(final SearchActivity activity, String word) throws Exception {
		EditText input = (EditText) activity.findViewById(R.id.et_input);
		input.setText(word);
		// The suggestion list has to appear before Enter is pressed, so the search does not
		// overlap with the typed text's suggestion request.
		waitFor(() -> find(activity.findViewById(R.id.auto_keywords_layout), ListView.class) != null);
		// onKey is called directly with a key-up event, as the activity would get it from the
		// input box.
		activity.onKey(input, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** The texts of the views a list shows above its rows. */
	private static List<String> headerTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		// A ListView with headers gives them the first getHeaderViewsCount positions of its
		// adapter, so those positions build the header views.
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			texts.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	private static List<String> appNames(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Headers, loading rows and other rows that are not AppInfo are skipped.
			if (adapter.getItem(i) instanceof AppInfo) {
				names.add(((AppInfo) adapter.getItem(i)).getAppName());
			}
		}
		return names;
	}

	@Test
	public void hotWordSearchesAndIsKeptInTheHistory() throws Exception {
		ActivityController<SearchActivity> controller = open();
		final SearchActivity activity = controller.get();
		final View hotWords = activity.findViewById(R.id.search_hot_view);
		waitFor(() -> texts(hotWords).contains("清理") && texts(hotWords).contains("象棋"));
		assertTrue(texts(activity.findViewById(R.id.search_hot_item)).contains("音乐"));

		childWithText(hotWords, "清理").performClick();
		waitFor(() -> resultList(activity) != null && appNames(resultList(activity).getAdapter()).contains("清理大师"));
		assertTrue(texts(activity.findViewById(R.id.search_history_flow)).contains("清理"));

		// Pausing is what stores the search history, which is kept as a JSON array with the latest
		// word first.
		controller.pause();
		assertTrue(AppConfig.getInstance(activity).getSearchHistory().startsWith("[\"清理\""));
	}

	@Test
	public void typedTextBringsSuggestionsAndATapSearchesOne() throws Exception {
		final SearchActivity activity = open().get();
		((EditText) activity.findViewById(R.id.et_input)).setText("文件");

		final View suggestions = activity.findViewById(R.id.auto_keywords_layout);
		// At least two suggestions are needed before the exact list is compared.
		waitFor(() -> find(suggestions, ListView.class) != null
				&& find(suggestions, ListView.class).getAdapter().getCount() >= 2);
		ListView list = find(suggestions, ListView.class);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof SearchKeyword) {
				words.add(((SearchKeyword) row).getWord());
			}
		}
		assertEquals("[文件管家, 文件快传]", words.toString());
		// the apps the suggestion hit lie above the words
		assertTrue(headerTexts(list).contains("文件快传"));

		// The first position after the headers is the first suggested word.
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		waitFor(() -> resultList(activity) != null && appNames(resultList(activity).getAdapter()).size() > 0);
		assertEquals("文件管家", appNames(resultList(activity).getAdapter()).get(0));
	}

	@Test
	public void resultsPageOnAndAnEmptySearchRecommends() throws Exception {
		JSONArray apps = MarketServer.start().getData().list("apps");
		// The 25 apps get ids 5000 to 5024, and downloads fall from 100 to 76 as i rises, so
		// 分页应用24 has the fewest.
		for (int i = 0; i < 25; i++) {
			JSONObject app = new JSONObject().put("id", 5000 + i).put("pkg", "org.example.page" + i)
					.put("name", "分页应用" + i).put("downloads", 100 - i).put("rating", 3).put("category", 1);
			added.add(app);
			apps.put(app);
		}
		final SearchActivity activity = open().get();
		search(activity, "分页应用");
		// The first page holds at least 20 apps, which leaves the rest for a second page.
		waitFor(() -> resultList(activity) != null && appNames(resultList(activity).getAdapter()).size() >= 20);

		// the list reaches its loading row (above the overlay spacer): the next page comes
		final OverlayListView list = resultList(activity);
		list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
		// The second page brings the total to all 25 added apps.
		waitFor(() -> appNames(list.getAdapter()).size() == 25);
		assertEquals("分页应用24", appNames(list.getAdapter()).get(24));

		search(activity, "没有这个应用");
		// A new result list replaces the old one, so the check waits for a different instance.
		waitFor(() -> resultList(activity) != null && resultList(activity) != list
				&& appNames(resultList(activity).getAdapter()).size() > 0);
		// the best-rated apps, under the no-result header
		assertEquals("传奇世界", appNames(resultList(activity).getAdapter()).get(0));
		assertTrue(headerTexts(resultList(activity)).contains(activity.getString(R.string.no_content_feature)));
	}
}
