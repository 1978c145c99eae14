package unnamed;

import android.view.View;

import java.util.List;

/**
 * A vote adapter that also hands out the holders of its vote rows; screens reach it through
 * VoteRefreshActivity.getVoteAdapter(). A vote is sent with performVote; one made while
 * logged out is kept for {@link #retryPendingVote()}; the answer comes back through
 * {@link AdapterListener#onVoteChanged(long, int, View)}.
 */
public interface HolderProvider extends AdapterListener {

	/**
	 * Sends again the vote kept while the user was logged out, if any.
	 */
	void retryPendingVote();

	/**
	 * The row holders the list shows now.
	 */
	List<BindableView> getHolders();

	/**
	 * Sends a vote for choiceId of thread tid; view is the tapped button, l hears the result.
	 */
	void performVote(long tid, int choiceId, View view, TopicVoteItem.OnVoteResultListener l);
}
