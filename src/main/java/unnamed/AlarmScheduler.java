package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.daldato.optimizer.engine.EngineIntentService;

/**
 * Books the engine's alarms; each one comes back to EngineIntentService with its action.
 */
public class AlarmScheduler {

	public static final String ACTION_CACHE_CLEAN = "com.daldato.optimizer.action.ALARM_EVENT_APP_CACHE_CLEAN";

	public static final String ACTION_THUMBNAIL_CLEAN = "com.daldato.optimizer.action.ALARM_EVENT_THUMBNAIL_CLEAN";

	/**
	 * Arms the repeating cleans: the app's caches daily, gallery thumbnails weekly.
	 */
	public static void setup(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();
		am.setInexactRepeating(AlarmManager.RTC, now + AlarmManager.INTERVAL_DAY,
				AlarmManager.INTERVAL_DAY, createIntent(context, ACTION_CACHE_CLEAN));
		am.setInexactRepeating(AlarmManager.RTC, now + AlarmManager.INTERVAL_DAY,
				7 * AlarmManager.INTERVAL_DAY, createIntent(context, ACTION_THUMBNAIL_CLEAN));
	}

	/**
	 * Books the action once at the given wall-clock time, replacing an earlier booking of it.
	 */
	public static void schedule(Context context, String action, long time) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, time, createIntent(context, action));
	}

	private static PendingIntent createIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setClass(context, EngineIntentService.class);
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
