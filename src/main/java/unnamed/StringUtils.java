package unnamed;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/**
	 * True for null, empty or only whitespace.
	 */
	public static boolean isBlank(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}
}
