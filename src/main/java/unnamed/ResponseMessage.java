package unnamed;

/**
 * What a finished load answered besides its content: the status code and the server's message.
 */
public class ResponseMessage {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
