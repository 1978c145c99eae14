package unnamed;

import org.json.JSONArray;

/**
 * Task pushes (type 13): a push entry [id, type, task id, title, content, ...] that subscribes
 * the user to a task. TaskPushData reads the entry, TaskPushInfoImpl is the push that shows it.
 */
public class TaskPushInfo {

	/** The fields of a task push entry; the task id (index 2) is -1 when absent. */
	public static class TaskPushData {
		private final JSONArray entry;

		public TaskPushData(JSONArray entry) {
			this.entry = entry;
		}

		public int getTaskId() {
			return entry.optInt(2, -1);
		}

		public String getTitle() {
			return entry.optString(3);
		}

		public String getContent() {
			return entry.optString(4);
		}

		public JSONArray getEntry() {
			return entry;
		}
	}

	/** The push that shows a task entry. */
	public static class TaskPushInfoImpl extends PushInfo {
		private final TaskPushData data;

		public TaskPushInfoImpl(TaskPushData data) {
			this.data = data;
			setTitle(data.getTitle());
			setContent(data.getContent());
		}

		public TaskPushData getData() {
			return data;
		}
	}
}
