package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When each pop banner was last offered on its page (by banner id, ms), kept in the app's
 * settings ("pop_banner").
 */
public class PopBannerStore {

	private static PopBannerStore instance;
	private final SharedPreferences prefs;

	private PopBannerStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("pop_banner", Context.MODE_PRIVATE);
	}

	public static synchronized PopBannerStore getInstance(Context context) {
		if (instance == null) {
			instance = new PopBannerStore(context);
		}
		return instance;
	}

	public void save(BannerInfo banner) {
		prefs.edit().putLong(String.valueOf(banner.getId()), System.currentTimeMillis()).apply();
	}
}
