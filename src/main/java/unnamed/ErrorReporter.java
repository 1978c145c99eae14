package unnamed;

/**
 * Reports an unexpected error of the app (a plugin call that failed): it goes to the log.
 */
public class ErrorReporter {

	public static void report(Throwable error) {
		Logger.error(error);
	}
}
