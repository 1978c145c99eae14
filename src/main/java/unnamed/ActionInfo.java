package unnamed;

/**
 * An event (or gift) of an event list: a launch entry ({@link LaunchItem}: status, times, label,
 * web page) with its id, title and icon. Status 2 has begun, 1 has not begun, others ended.
 */
public class ActionInfo extends LaunchItem {

	private long id;
	private String title;
	private String icon;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return icon;
	}

	@Override
	public void setIconUrl(String value) {
		super.setIconUrl(value);
		icon = value;
	}
}
