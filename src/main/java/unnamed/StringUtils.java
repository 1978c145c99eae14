package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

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
	 * The text with the characters from start to end (exclusive, clipped to the text) in color.
	 */
	public static CharSequence highlight(String text, int color, int start, int end) {
		SpannableString s = new SpannableString(text);
		end = Math.min(end, text.length());
		if (start >= 0 && start < end) {
			s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}

	/**
	 * The text cut to at most max characters; with ellipsis the cut text ends in "..." (within
	 * max). Null stays null.
	 */
	public static String truncate(String text, int max, boolean ellipsis) {
		if (text == null || text.length() <= max) {
			return text;
		}
		return ellipsis && max > 3 ? text.substring(0, max - 3) + "..." : text.substring(0, max);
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

	/** The text with the part from start to end in the colour. */
	public static CharSequence colorize(String text, int color, int start, int end) {
		SpannableString result = new SpannableString(text);
		result.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}

	/** A count shown as text (a download count) is empty when there is none: 0 or less. */
	public static boolean isEmpty(long count) {
		return count <= 0;
	}
}
