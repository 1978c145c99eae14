package unnamed;

import android.content.Context;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.FileEntity;
import org.apache.http.util.EntityUtils;

/**
 * Finds where a server address redirects to, and uploads files (following one redirect).
 */
public class RedirectResolver {

	/**
	 * Sees an upload's request before it is sent (true cancels it) and is asked whether the
	 * upload was cancelled.
	 */
	public interface Callback {
		boolean onRequest(HttpRequestBase request);

		boolean isCancelled();
	}

	private static RedirectResolver instance;

	private final Context context;

	private RedirectResolver(Context context) {
		this.context = context;
	}

	public static synchronized RedirectResolver getInstance(Context context) {
		if (instance == null) {
			instance = new RedirectResolver(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The address that url redirects to (the Location of a 3xx answer, made absolute), or null
	 * when it answers otherwise or cannot be reached.
	 */
	public String getRedirectUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(NetworkHttpClient.timeoutSeconds * 1000);
			conn.setReadTimeout(NetworkHttpClient.timeoutSeconds * 1000);
			int code = conn.getResponseCode();
			String location = conn.getHeaderField("Location");
			if (code >= 300 && code < 400 && location != null) {
				return new URL(new URL(url), location).toString();
			}
		} catch (Exception e) {
			Logger.debug(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * POSTs the file as the body to url (a path the server sent is resolved by AppUrl) and returns
	 * the text of a 200 answer, else null. With followRedirect, an answer other than 200 sends it
	 * once more to where url redirects.
	 */
	public String upload(String url, File file, Callback callback, boolean followRedirect) {
		return uploadAs(url, file, file.getName(), callback, followRedirect);
	}

	/**
	 * As upload, the file named fileName on the server (sent URL-encoded in Content-Disposition).
	 */
	public String uploadAs(String url, File file, String fileName, Callback callback, boolean followRedirect) {
		try {
			url = AppUrl.resolve(url);
			HttpPost post = new HttpPost(url);
			post.setEntity(new FileEntity(file, "application/octet-stream"));
			post.setHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(fileName, "UTF-8") + "\"");
			if (callback != null && (callback.onRequest(post) || callback.isCancelled())) {
				return null;
			}
			NetworkHttpClient client = NetworkHttpClient.createClient(context);
			HttpResponse response = client.executeWithRetry(post, 1, null, true);
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			if (followRedirect) {
				String moved = getRedirectUrl(url);
				if (moved != null) {
					return uploadAs(moved, file, fileName, callback, false);
				}
			}
		} catch (Exception e) {
			Logger.debug(e);
		}
		return null;
	}
}
