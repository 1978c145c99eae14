package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.priravan.market.model.FeedbackInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feedback the user sent, kept in the app's settings ("feedback": a JSON array of {id,
 * content, reply, read}), and how many answers are unread. Listeners hear of new feedback and of
 * answers read.
 */
public class FeedbackManager {

	public interface FeedbackListener {
		void onFeedbackChanged();

		void onFeedbackRead();
	}

	private static FeedbackManager instance;
	private final SharedPreferences prefs;
	private final List<FeedbackListener> listeners = new ArrayList<FeedbackListener>();

	private FeedbackManager(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("feedback", Context.MODE_PRIVATE);
	}

	public static synchronized FeedbackManager getInstance(Context context) {
		if (instance == null) {
			instance = new FeedbackManager(context);
		}
		return instance;
	}

	public synchronized void addListener(FeedbackListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(FeedbackListener listener) {
		listeners.remove(listener);
	}

	/** The feedback sent, oldest first; empty when none was sent. */
	public synchronized List<FeedbackInfo> getFeedbackList() {
		List<FeedbackInfo> list = new ArrayList<FeedbackInfo>();
		try {
			JSONArray rows = new JSONArray(prefs.getString("feedback", "[]"));
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				FeedbackInfo info = new FeedbackInfo();
				info.setId(row.optLong("id"));
				info.setContent(row.optString("content"));
				info.setReply(row.has("reply") ? row.optString("reply") : null);
				info.setRead(row.optBoolean("read"));
				list.add(info);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return list;
	}

	/** Answers not read yet. */
	public int getUnreadCount() {
		int count = 0;
		for (FeedbackInfo info : getFeedbackList()) {
			if (info.getReply() != null && !info.isRead()) {
				count++;
			}
		}
		return count;
	}
}
