package unnamed;

import android.content.Context;

/**
 * The ads of a choice list in mode 0 (its keyword ends in "0").
 */
public class ZeroModeTask extends ProtocolTask {

	public ZeroModeTask(Context context) {
		super(context);
	}

	@Override
	protected int getMode() {
		return 0;
	}
}
