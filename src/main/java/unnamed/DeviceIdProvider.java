package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device's id for the plug-in SDK: the system's ANDROID_ID, or else an id made once and kept
 * in the app's settings.
 */
public class DeviceIdProvider {

	private static DeviceIdProvider instance;
	private final Context context;
	private String deviceId;

	private DeviceIdProvider(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DeviceIdProvider getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceIdProvider(context);
		}
		return instance;
	}

	/**
	 * The id; reload reads it anew instead of the one found before.
	 */
	public synchronized String getDeviceId(boolean reload) {
		if (deviceId == null || reload) {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id == null || id.length() == 0) {
				SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
				id = prefs.getString("device_id", null);
				if (id == null) {
					id = UUID.randomUUID().toString().replace("-", "");
					prefs.edit().putString("device_id", id).apply();
				}
			}
			deviceId = id;
		}
		return deviceId;
	}
}
