package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import org.json.JSONArray;

/**
 * A row of a subscription (SubscribeInfo): its title and summary, how many subscribed and its
 * state, and the state of its app on the device, which {@link #update} refreshes on download and
 * package events. Task pushes (type 13) are read here too: a push entry [id, type, task id, title,
 * content, ...] that subscribes the user to a task; TaskPushData reads the entry, TaskPushInfoImpl
 * is the push that shows it.
 */
public class TaskPushInfo implements BindableView {

	/** A finished share of a subscription: its id and the new number of subscribers. */
	public static class Result {
		private final long subscribeId;
		private final int subscribeCount;

		public Result(long subscribeId, int subscribeCount) {
			this.subscribeId = subscribeId;
			this.subscribeCount = subscribeCount;
		}

		public long getSubscribeId() {
			return subscribeId;
		}

		public int getSubscribeCount() {
			return subscribeCount;
		}
	}

	/** A finished subscription as the lists hear of it: the result, its id as the subject's. */
	public static class SubscribeResult extends Result {

		public SubscribeResult(Result result) {
			super(result.getSubscribeId(), result.getSubscribeCount());
		}

		public long getSubjectId() {
			return getSubscribeId();
		}
	}

	/**
	 * A finished subscription as the banner theme lists hear of it: its id (getId) and the text of
	 * its new number of subscribers (getName).
	 */
	public static class SubscribeStatus extends Result {

		public SubscribeStatus(Result result) {
			super(result.getSubscribeId(), result.getSubscribeCount());
		}

		public long getId() {
			return getSubscribeId();
		}

		public String getName() {
			return String.valueOf(getSubscribeCount());
		}
	}

	private final MarketBaseActivity activity;
	private final LinearLayout root;
	private final TextView title;
	private final TextView summary;
	private final TextView state;
	private final TextView appState;
	private SubscribeInfo data;
	private int position;

	public TaskPushInfo(MarketBaseActivity activity, ScrollAwareListAdapter adapter, SubscribeInfo data) {
		this.activity = activity;
		this.data = data;
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = activity.dip2px(12f);
		root.setPadding(padding, padding, padding, padding);
		title = new TextView(activity);
		title.setTextColor(activity.loadColor(R.color.item_title));
		summary = new TextView(activity);
		summary.setTextColor(activity.loadColor(R.color.update_desc_txt_color));
		state = new TextView(activity);
		state.setTextColor(activity.loadColor(R.color.prize_due_color));
		appState = new TextView(activity);
		appState.setTextColor(activity.loadColor(R.color.update_date_txt_color));
		root.addView(title);
		root.addView(summary);
		root.addView(state);
		root.addView(appState);
	}

	public void bind(SubscribeInfo data) {
		this.data = data;
	}

	public void setData(SubscribeInfo data) {
		bind(data);
	}

	/** Shows the subscription again (refreshView). */
	public void refresh() {
		refreshView();
	}

	/** Shows the state of the subscription's app again. */
	public void updateState() {
		update(null);
	}

	public SubscribeInfo getData() {
		return data;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/** Shows the subscription and the state of its app. */
	public void refreshView() {
		title.setText(data.getTitle());
		summary.setText(data.getSummary());
		state.setText(activity.formatString(R.string.subscribe_count, data.getSubscribeCount()) + "  "
				+ data.getStateText());
		update(null);
	}

	/** Shows the app's state again after a download or package event; cmd is not used. */
	public void update(Integer cmd) {
		AppInfo app = data.getAppInfo();
		if (app == null) {
			appState.setVisibility(View.GONE);
			return;
		}
		int label = R.string.subscribe_app_none;
		Integer download = DownloadManager.getInstance(activity).getDownloadState(app.getId());
		if (AppManager.getInstance(activity).isInstalled(app.getPackageName())) {
			label = R.string.subscribe_app_installed;
		} else if (download != null && (download == DownloadManager.STATE_DOWNLOADING || download == DownloadManager.STATE_WAITING)) {
			label = R.string.subscribe_app_downloading;
		} else if (download != null && download == DownloadManager.STATE_PAUSED) {
			label = R.string.subscribe_app_paused;
		} else if (download != null && download == DownloadManager.STATE_DOWNLOADED) {
			label = R.string.subscribe_app_downloaded;
		}
		appState.setVisibility(View.VISIBLE);
		appState.setText(app.getAppName() + "  " + activity.getResString(label));
	}

	@Override
	public View getRootView() {
		return root;
	}

	@Override
	public void bind() {
	}

	@Override
	public void unbind() {
	}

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
