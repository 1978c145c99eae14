package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.priravan.market.app.MarketApplication;

/**
 * Switches of the features under A/B test, kept in the settings the server's configuration
 * writes ("ab_test"); each is off unless set.
 */
public class AbTestUtils {

	private static SharedPreferences prefs() {
		Context context = MarketApplication.getContext();
		return context != null ? context.getSharedPreferences("ab_test", Context.MODE_PRIVATE) : null;
	}

	private static boolean flag(String key) {
		SharedPreferences prefs = prefs();
		return prefs != null && prefs.getBoolean(key, false);
	}

	/**
	 * Whether the content must be resized even when the visible frame equals the screen less the
	 * status bar (devices whose window does not shrink for the keyboard).
	 */
	public static boolean needsLayoutFix() {
		return flag("layout_fix");
	}

	/** Whether the accessibility-assisted auto install (免点击安装) is offered. */
	public static boolean isAutoInstallEnabled() {
		return flag("auto_install");
	}

	public static void setAutoInstallEnabled(boolean enabled) {
		SharedPreferences prefs = prefs();
		if (prefs != null) {
			prefs.edit().putBoolean("auto_install", enabled).apply();
		}
	}

	/** Whether a search with a blank word also empties the search box. */
	public static boolean shouldClearInput() {
		return flag("clear_blank_search");
	}

	/** Whether a channel page's update hint hides once the page shows. */
	public static boolean isHideHintOnAttach() {
		return flag("hide_hint_on_attach");
	}

	/**
	 * Whether a detail page's header follows its own layout changes rather than every layout of
	 * the window.
	 */
	public static boolean isEnabled() {
		return flag("detail_header_layout");
	}
}
