package unnamed;

/**
 * A paged list that counts the rows its requests loaded; a list request given one as an output
 * tells it how many rows each page brought.
 */
public interface OffsetTracker {

	void advanceOffset(int count);
}
