package unnamed;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Helpers for the HTTP requests the client sends.
 */
public class HttpRequestHelper {

	/**
	 * Changes a request just before it is sent (headers, entity).
	 */
	public interface RequestCustomizer {
		void customize(HttpRequestBase request) throws Exception;
	}

	/** Marks the body as the UTF-8 JSON text of the request wire format. */
	public static final RequestCustomizer JSON_BODY = new RequestCustomizer() {
		@Override
		public void customize(HttpRequestBase request) {
			request.setHeader("Content-Type", "application/json; charset=utf-8");
		}
	};
}
