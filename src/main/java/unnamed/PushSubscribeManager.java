package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the task subscriptions that task pushes bring (AppSettings.getSubscribeData, entries
 * whose index 2 is the task id): a pushed task replaces its saved entry, a new one is added.
 */
public class PushSubscribeManager {

	private static PushSubscribeManager instance;

	private final Context context;

	private PushSubscribeManager(Context context) {
		this.context = context;
	}

	public static synchronized PushSubscribeManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushSubscribeManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * tasks are the pushed tasks, positions maps each saved task id to its index in the saved
	 * list, entries the raw pushed entries in the order of tasks.
	 */
	public synchronized void updateSubscriptions(List<TaskPushInfo.TaskPushData> tasks,
			Map<Integer, Integer> positions, JSONArray entries) {
		if (tasks.isEmpty()) {
			return;
		}
		AppSettings settings = AppSettings.getInstance(context);
		JSONArray saved;
		try {
			saved = new JSONArray(settings.getSubscribeData());
			for (int i = 0; i < tasks.size(); i++) {
				Integer at = positions == null ? null : positions.get(tasks.get(i).getTaskId());
				if (at != null && at < saved.length()) {
					saved.put(at, entries.get(i));
				} else {
					saved.put(entries.get(i));
				}
			}
		} catch (JSONException e) {
			Logger.error(e);
			return;
		}
		settings.setSubscribeData(saved.toString());
	}
}
