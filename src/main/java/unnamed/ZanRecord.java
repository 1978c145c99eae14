package unnamed;

/**
 * A praise (赞) of the user: what was praised (target id, kind: an app or a post, and its stat
 * category) and the praise count it has now.
 */
public class ZanRecord {

	private static final int KIND_APP = 1;
	private static final int KIND_POST = 2;

	private long targetId;
	private int kind;
	private int category;
	private long count;

	public static int kindApp() {
		return KIND_APP;
	}

	public static int kindPost() {
		return KIND_POST;
	}

	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
}
