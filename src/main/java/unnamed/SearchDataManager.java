package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The search keywords the client keeps, each list under its key: the hot keywords of the search
 * page ("SEARCH_HOT_KEYWORDS", loaded by SearchHotKeywordsRequest, the app words of type 2 in
 * front), the words matched locally as the user types ("TOP_KEYWORDS": every hot keyword's
 * text), the map from a typed word (lower case) to the keyword whose apps are suggested for it
 * ("SEARCH_SUGGEST_KEYWORDS") and the words the main screen's search box shows in turn
 * ("DEFAULT_KEYWORDS": the text hot words, types 1 and 4). The lists load in the background when
 * the manager is first used, and again when a listener is added after a failed load; after a
 * load each listener gets onSearchDataChanged for every key, then onDataLoadFinished. The
 * getters hand out copies.
 */
public class SearchDataManager {

	public interface SearchDataListener {
		void onSearchDataChanged(String key, List<SearchKeyword> data);

		void onDataLoadFinished();
	}

	private static SearchDataManager instance;

	private final Context context;
	private final List<SearchDataListener> listeners = new CopyOnWriteArrayList<SearchDataListener>();
	private List<SearchKeyword> hotKeywords = new ArrayList<SearchKeyword>();
	private boolean loaded;
	private boolean loading;

	private SearchDataManager(Context context) {
		this.context = context;
	}

	public static synchronized SearchDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new SearchDataManager(context.getApplicationContext());
			instance.load();
		}
		return instance;
	}

	public void addListener(SearchDataListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
		load();
	}

	public void removeListener(SearchDataListener l) {
		listeners.remove(l);
	}

	public synchronized List<SearchKeyword> getHotKeywords() {
		return new ArrayList<SearchKeyword>(hotKeywords);
	}

	public synchronized List<String> getTopKeywords() {
		List<String> words = new ArrayList<String>();
		for (SearchKeyword k : hotKeywords) {
			if (!words.contains(k.getKeyword())) {
				words.add(k.getKeyword());
			}
		}
		return words;
	}

	public synchronized Map<String, String> getSuggestKeywords() {
		Map<String, String> map = new ConcurrentHashMap<String, String>();
		for (SearchKeyword k : hotKeywords) {
			map.put(k.getKeyword().toLowerCase(), k.getKeyword());
		}
		return map;
	}

	public synchronized List<SearchKeyword> getKeywords() {
		List<SearchKeyword> words = new ArrayList<SearchKeyword>();
		for (SearchKeyword k : hotKeywords) {
			if (k.getType() == 1 || k.getType() == 4) {
				words.add(k);
			}
		}
		return words;
	}

	/** Loads the hot keywords in the background unless they are loaded or loading. */
	private synchronized void load() {
		if (loaded || loading) {
			return;
		}
		loading = true;
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				List<SearchKeyword> list = new ArrayList<SearchKeyword>();
				int status = new SearchHotKeywordsRequest(context).setOutput(list).execute();
				synchronized (SearchDataManager.this) {
					loading = false;
					if (status == BaseRequest.STATUS_OK) {
						loaded = true;
						// the search page expects the app words (type 2) as one block in front
						Collections.sort(list, new Comparator<SearchKeyword>() {
							@Override
							public int compare(SearchKeyword a, SearchKeyword b) {
								return (a.getType() == 2 ? 0 : 1) - (b.getType() == 2 ? 0 : 1);
							}
						});
						hotKeywords = list;
					}
				}
				if (status == BaseRequest.STATUS_OK) {
					String[] keys = { "SEARCH_HOT_KEYWORDS", "TOP_KEYWORDS", "SEARCH_SUGGEST_KEYWORDS",
							"DEFAULT_KEYWORDS" };
					for (SearchDataListener l : listeners) {
						for (String key : keys) {
							l.onSearchDataChanged(key, list);
						}
					}
				}
				for (SearchDataListener l : listeners) {
					l.onDataLoadFinished();
				}
			}
		});
	}
}
