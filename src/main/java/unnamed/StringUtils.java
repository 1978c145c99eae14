package unnamed;

import java.util.ArrayList;
import java.util.List;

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

	/**
	 * Start indexes of every occurrence of word in text, not overlapping; empty when either is
	 * empty.
	 */
	public static List<Integer> indexesOf(String text, String word) {
		List<Integer> result = new ArrayList<Integer>();
		if (isEmpty(text) || isEmpty(word)) {
			return result;
		}
		int index = text.indexOf(word);
		while (index >= 0) {
			result.add(index);
			index = text.indexOf(word, index + word.length());
		}
		return result;
	}
}
