package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.doki.anzhi.R;
import com.priravan.market.model.AppUpdateInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 更新提醒: after an update check, tells of the updates in a notification when the update
 * reminder setting is on; each version is told of once (the versions told of are its data).
 */
public class UpdateHelper {

	public static final int NOTIFICATION_ID = 0x7570;
	private static final String CHANNEL = "updates";

	private static UpdateHelper instance;

	private final Context context;
	private final SharedPreferences prefs;

	private UpdateHelper(Context context) {
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences("update_helper", Context.MODE_PRIVATE);
	}

	public static synchronized UpdateHelper getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new UpdateHelper(context);
		}
		return instance;
	}

	/** Shows the update notification when the setting is on and a version is new to it. */
	public void notifyUpdates(List<AppUpdateInfo> updates) {
		Set<String> told = new HashSet<String>(prefs.getStringSet("told", new HashSet<String>()));
		boolean fresh = false;
		for (AppUpdateInfo u : updates) {
			fresh |= told.add(u.getPackageName() + ":" + u.getVersionCode());
		}
		if (!fresh || !ConfigManager.getInstance(context).isAppUpdateNotifyOn()) {
			return;
		}
		prefs.edit().putStringSet("told", told).commit();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.update_notify_title), NotificationManager.IMPORTANCE_LOW));
			b = new Notification.Builder(context, CHANNEL);
		} else {
			b = new Notification.Builder(context);
		}
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (open != null) {
			b.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
		}
		b.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(context.getString(R.string.update_notify_title))
				.setContentText(context.getString(R.string.update_notify_text, updates.size()))
				.setAutoCancel(true);
		nm.notify(NOTIFICATION_ID, b.build());
	}

	public void cancelNotification() {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	/** Forgets the versions told of, so that the next check tells of them again. */
	public void clearData() {
		prefs.edit().clear().commit();
		cancelNotification();
	}
}
