package unnamed;

/**
 * The node of the page a list shows on: the stat ids of the list's cells count up from it
 * ({@link #getBaseId()} plus the cell's place).
 */
public class ItemIdBase {

	private final long baseId;

	public ItemIdBase(long baseId) {
		this.baseId = baseId;
	}

	public long getBaseId() {
		return baseId;
	}
}
