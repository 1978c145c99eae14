package unnamed;

import android.view.View;

/**
 * An adapter of vote posts that screens tell about vote results coming back from the screens
 * they started.
 */
public interface AdapterListener {

	/**
	 * The user chose choiceId in the vote of thread tid; view is the row voted on, or null.
	 */
	void onVoteChanged(long tid, int choiceId, View view);

	/**
	 * Redraws every row.
	 */
	void refreshAll();
}
