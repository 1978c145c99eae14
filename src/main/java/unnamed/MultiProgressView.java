package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The progress line of a download shown with several parts (fetched of total, speed): a text in
 * the progress text's size and colour.
 */
public class MultiProgressView extends TextView {

	public MultiProgressView(Context context) {
		super(context);
		setSingleLine(true);
	}

	public void setProgressTextSize(int px) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	public void setProgressTextColor(int color) {
		setTextColor(color);
	}
}
