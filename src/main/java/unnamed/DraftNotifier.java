/*
 * Keeps one process-wide notifier on the application context and, on API 26 and later, creates its
 * low-importance channel once. Each update rebuilds the notification from the draft's title and
 * progress and posts it under tag "draft" with the draft's id, which replaces the earlier one.
 * cancel removes it by the same tag and id.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.doki.anzhi.R;

/**
 * Shows one ongoing notification with a progress bar per draft being sent (tag "draft", id the
 * draft's id), and removes it.
 */
public class DraftNotifier {

	private static final String CHANNEL_ID = "draft_send";
	private static final String TAG = "draft";

	private static DraftNotifier instance;

	private final Context context;
	private final NotificationManager manager;

	private DraftNotifier(Context context) {
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.draft_channel_name), NotificationManager.IMPORTANCE_LOW));
		}
	}

	public static synchronized DraftNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new DraftNotifier(context.getApplicationContext());
		}
		return instance;
	}

	/** Shows the notification, or updates it to its current title and progress. */
	@SuppressWarnings("deprecation")
	public void update(DraftNotification notification) {
		// Channels exist only from API 26, and the older builder takes no channel id.
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL_ID)
				: new Notification.Builder(context);
		builder.setSmallIcon(android.R.drawable.stat_sys_upload)
				.setContentTitle(notification.getTitle())
				.setContentText(notification.getProgress() + "%")
				.setProgress(100, notification.getProgress(), false)
				.setOngoing(true)
				.setOnlyAlertOnce(true);
		// The same tag and id replace the notification already shown, and setOnlyAlertOnce keeps
		// later updates silent. A progress of 42 shows "42%" and a bar at 42 of 100.
		manager.notify(TAG, notification.getId(), builder.build());
	}

	public void cancel(int id) {
		manager.cancel(TAG, id);
	}
}
