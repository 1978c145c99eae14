package unnamed;

/**
 * A vote adapter that also hands out the holders of its vote rows; screens reach it through
 * VoteRefreshActivity.getVoteAdapter().
 */
public interface HolderProvider extends AdapterListener {
}
