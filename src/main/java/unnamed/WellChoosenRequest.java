package unnamed;

import android.content.Context;

/**
 * The apps of the well-chosen task (request WELL_CHOSEN_LIST): setParams(start, size), the apps
 * added to the first list given to setOutput.
 */
public class WellChoosenRequest extends AppInfoRequest {

	public WellChoosenRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "WELL_CHOSEN_LIST";
	}
}
