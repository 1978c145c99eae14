package unnamed;

import android.text.TextUtils;

/**
 * Text tests the banner views use.
 */
public class TextHelper {

	private TextHelper() {
	}

	public static boolean isEmpty(CharSequence text) {
		return TextUtils.isEmpty(text);
	}
}
