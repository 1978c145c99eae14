package unnamed;

/**
 * Base address of the market's web pages and files; relative page and file paths the server
 * sends are resolved against it. Set by ServerConfig.setServer; a redirect may move baseUrl.
 */
public class AppUrl {

	public static volatile String defaultBaseUrl;
	public static volatile String baseUrl;

	/** A path the server sent, made absolute against baseUrl; absolute URLs stay as they are. */
	public static String resolve(String path) {
		if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		String base = baseUrl;
		return base.endsWith("/") && path.startsWith("/") ? base + path.substring(1) : base + path;
	}
}
