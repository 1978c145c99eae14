package unnamed;

import android.content.Context;
import android.widget.TextView;

/**
 * A text of a dialog's own content: several lines, spaced a little more than a plain text.
 */
public class DialogTextView extends TextView {

	public DialogTextView(Context context) {
		super(context);
		setLineSpacing(0, 1.2f);
	}
}
