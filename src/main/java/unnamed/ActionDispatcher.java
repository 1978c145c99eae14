package unnamed;

/**
 * Runs the actions that banners, pushes and list entries carry.
 */
public class ActionDispatcher {

	private static ActionDispatcher instance;

	public static synchronized ActionDispatcher getInstance() {
		if (instance == null) {
			instance = new ActionDispatcher();
		}
		return instance;
	}

	/**
	 * The text a key stands for. Keys are shown as they are.
	 */
	public String resolve(String key) {
		return key;
	}
}
