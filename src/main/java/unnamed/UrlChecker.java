package unnamed;

/**
 * Checks of the addresses the app uses.
 */
public class UrlChecker {

	/**
	 * Puts the default server addresses back where an address is empty, before requests are built.
	 */
	public static void init() {
		if (isEmpty(ServerConfig.apiUrl)) {
			ServerConfig.apiUrl = ServerConfig.defaultApiUrl;
		}
		if (isEmpty(AppUrl.baseUrl)) {
			AppUrl.baseUrl = AppUrl.defaultBaseUrl;
		}
	}

	/** True for no address: null, blank or the text "null". */
	public static boolean isEmpty(String url) {
		return url == null || url.trim().length() == 0 || "null".equals(url.trim());
	}
}
