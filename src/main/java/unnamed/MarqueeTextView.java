package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A one-line text that scrolls by itself, over and over, whether or not it has the focus.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		setHorizontallyScrolling(true);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
