package unnamed;

/**
 * One prize the user won or redeemed, by the id of the server's record of it.
 */
public class PrizeRecord {

	private long recordId;

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
}
