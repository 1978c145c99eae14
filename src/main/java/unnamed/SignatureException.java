package unnamed;

/**
 * Thrown when the app's own signature does not match the one the engine was built for.
 */
public class SignatureException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SignatureException(String message) {
		super(message);
	}
}
