package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps recommended to the user (what RecommendRequest loaded, in order); a list of them drops
 * an app once it is installed.
 */
public class RecommendManager {

	private static RecommendManager instance;

	private final List<AppInfo> recommendList = new ArrayList<AppInfo>();

	private RecommendManager() {
	}

	public static synchronized RecommendManager getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendManager();
		}
		return instance;
	}

	/** The recommended apps loaded so far (the list itself: callers may remove apps from it). */
	public synchronized List<AppInfo> getRecommendList() {
		return recommendList;
	}

	/** Adds a page of recommended apps. */
	public synchronized void addAll(List<? extends AppInfo> apps) {
		recommendList.addAll(apps);
	}

	/** Forgets the recommended apps (a new first page). */
	public synchronized void clear() {
		recommendList.clear();
	}
}
