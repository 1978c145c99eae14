package unnamed;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息轮询: fetches the pushes newer than the last poll (REQ_PUSH) and shows each one to be
 * shown as a notification. Scheduled when the application starts, then hourly.
 */
public class PushService extends IntentService {

	private static final String CHANNEL_ID = "push";

	public PushService() {
		super("PushService");
	}

	/**
	 * Polls at once and then about every hour; a later call replaces the earlier schedule.
	 */
	public static void schedule(Context context) {
		Intent intent = new Intent(context, PushService.class);
		PendingIntent pi = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, pi);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		List<PushInfo> shown = new ArrayList<PushInfo>();
		List<PushInfo> links = new ArrayList<PushInfo>();
		// LEVEL, PIDS and PUSH_ID carry no filter of their own; the request adds LAST_TMS, so only
		// newer pushes come back.
		int status = PushMessageRequest.getInstance(this).setParams(0, "", 0L).setOutput(shown, links).execute();
		if (status != BaseRequest.STATUS_OK) {
			return;
		}
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.push_channel_name),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		for (PushInfo push : shown) {
			nm.notify("push", (int) push.getId(), buildNotification(push));
		}
	}

	/**
	 * Tapping opens the push's page address when it has one, else the app.
	 */
	@SuppressWarnings("deprecation")
	private Notification buildNotification(PushInfo push) {
		Intent open;
		if (!StringUtils.isEmpty(push.getTargetUrl())) {
			open = new Intent(Intent.ACTION_VIEW, Uri.parse(push.getTargetUrl()));
		} else {
			open = getPackageManager().getLaunchIntentForPackage(getPackageName());
			if (open == null) {
				open = new Intent();
			}
		}
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(this, (int) push.getId(), open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		String title = push.getTitle();
		return builder.setSmallIcon(R.drawable.ic_notify_push)
				.setContentTitle(StringUtils.isEmpty(title) ? getString(R.string.app_name) : title)
				.setContentText(push.getContent())
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
	}
}
