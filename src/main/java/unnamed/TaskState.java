package unnamed;

import java.util.List;

/**
 * The user's task state: the prize records already counted.
 */
public class TaskState {

	private List<PrizeRecord> prizeRecords;

	public List<PrizeRecord> getPrizeRecords() {
		return prizeRecords;
	}
}
