package unnamed;

import android.content.Context;

/**
 * Creates the engine's stores once it has started, so that its alarms find them ready.
 */
public class ComponentInitializer {

	public static void init(Context context) {
		Context app = context.getApplicationContext();
		PrefsWriter.getInstance(app);
		StatsManager.getInstance(app);
		AppConfig.getInstance(app);
	}
}
