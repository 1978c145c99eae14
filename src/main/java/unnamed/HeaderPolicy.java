package unnamed;

/**
 * Whether a list shows its header row above the apps, and how tall it is; the list marks it shown
 * once it has laid it out.
 */
public interface HeaderPolicy {

	boolean isShown();

	int getHeight();

	void markShown();
}
