package unnamed;

import java.util.Locale;

/**
 * Image helpers: which image addresses the client can show.
 */
public class ImageScaler {

	/** True for a still image (PNG, JPEG, WebP, BMP) the client decodes; GIFs are not. */
	public static boolean isSupported(String url) {
		if (url == null) {
			return false;
		}
		String u = url.toLowerCase(Locale.US);
		int q = u.indexOf('?');
		if (q >= 0) {
			u = u.substring(0, q);
		}
		return u.endsWith(".png") || u.endsWith(".jpg") || u.endsWith(".jpeg") || u.endsWith(".webp")
				|| u.endsWith(".bmp");
	}

	/** True for a value that is extra information rather than an address (absolute or a path). */
	public static boolean isExtraInfo(String value) {
		return !StringUtils.isEmpty(value) && !value.startsWith("http://") && !value.startsWith("https://")
				&& !value.startsWith("/");
	}

	/** True for an address of a GIF picture. */
	public static boolean isGifUrl(String url) {
		if (url == null) {
			return false;
		}
		String u = url.toLowerCase(Locale.US);
		int q = u.indexOf('?');
		if (q >= 0) {
			u = u.substring(0, q);
		}
		return u.endsWith(".gif");
	}
}
