package unnamed;

/**
 * Process-wide state flags of the engine.
 */
public class Flags {

	/**
	 * Set once APP_START has run through in this process.
	 */
	public static volatile boolean engineStarted;
}
