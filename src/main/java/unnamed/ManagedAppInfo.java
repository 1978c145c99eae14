package unnamed;

import com.priravan.market.model.AppInfo;

/**
 * An installed app as the app manager lists it, with flags telling what it is; a tap on it
 * dispatches its target.
 */
public class ManagedAppInfo extends AppInfo {

	public static final int FLAG_INSTALLED = 1;
	public static final int FLAG_USER = 2;
	public static final int FLAG_UPDATABLE = 4;

	private final String label;
	private final int flags;
	private AppRef lastTarget;

	public ManagedAppInfo(long id, String packageName, String label, int flags) {
		setId(id);
		setPackageName(packageName);
		setAppName(label);
		this.label = label;
		this.flags = flags;
	}

	public String getLabel() {
		return label;
	}

	public int getFlags() {
		return flags;
	}

	/** What a tap opens: the app's details. */
	public AppRef getTarget() {
		return this;
	}

	/** Keeps the target last opened from this entry. */
	public void recordTarget(AppRef target) {
		this.lastTarget = target;
	}
}
