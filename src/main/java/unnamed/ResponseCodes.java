package unnamed;

/**
 * What the status of a request means to a list that pages: 200 a page, 204 no more pages, any
 * other status an error.
 */
public class ResponseCodes {

	private ResponseCodes() {
	}

	public static boolean isError(int status) {
		return status != BaseRequest.STATUS_OK && status != BaseRequest.STATUS_NO_CONTENT;
	}
}
