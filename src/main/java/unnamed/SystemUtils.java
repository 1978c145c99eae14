package unnamed;

/**
 * Device-side rules of the app.
 */
public class SystemUtils {

	/**
	 * Whether a share request, which opens the target app's screen, must be sent from the UI
	 * thread; it is, on every device.
	 */
	public static boolean isShareOnMainThread() {
		return true;
	}
}
