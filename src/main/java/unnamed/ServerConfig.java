package unnamed;

import android.content.Context;

/**
 * Addresses of the market's servers. The address is a setting: the system property
 * {@code market.server} (for example {@code http://127.0.0.1:8080}), else this machine on port
 * 8080; {@link #setServer} changes it at run time (the market-server stand-in does when it
 * starts). apiUrl and secondaryUrl may be moved by a redirect (PostRequester); the default ones
 * stay.
 */
public class ServerConfig {

	public static final String KEY_SERVER = "market.server";

	/** The market API, which most requests go to. */
	public static volatile String defaultApiUrl;
	public static volatile String apiUrl;
	/** The forum API, which BaseRequest2 requests go to. */
	public static volatile String defaultSecondaryUrl;
	public static volatile String secondaryUrl;

	static {
		setServer(System.getProperty(KEY_SERVER, "http://localhost:8080"));
	}

	/** Points every address at the server with this base URL (scheme, host and port). */
	public static synchronized void setServer(String base) {
		defaultApiUrl = apiUrl = base + "/api";
		defaultSecondaryUrl = secondaryUrl = base + "/bbs";
		AppUrl.defaultBaseUrl = AppUrl.baseUrl = base + "/";
	}

	/** The key the client sends in the appkey header: its package name. */
	public static String getAppKey(Context context) {
		return context.getPackageName();
	}
}
