package unnamed;

import android.content.Context;

/**
 * The ads of a choice list in mode 1 (its keyword ends in "1").
 */
public class OneModeTask extends ProtocolTask {

	public OneModeTask(Context context) {
		super(context);
	}

	@Override
	protected int getMode() {
		return 1;
	}
}
