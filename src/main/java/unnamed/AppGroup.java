package unnamed;

/**
 * A group of the discover page: its title over rows of apps and cards ({@link AppGroupItem}).
 * The priority orders the groups and goes with their rows' statistics.
 */
public class AppGroup extends BaseInfoList<AppGroupItem> {

	private int id;
	private int priority;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
