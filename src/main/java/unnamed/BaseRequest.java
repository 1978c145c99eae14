package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the market's requests. A request has a name ({@link #getAction}), builds its params as
 * JSON ({@link #buildParams}) from the values given to {@link #setParams}, and parses its reply
 * ({@link #parseResponse}) into the objects given to {@link #setOutput}.
 *
 * <p>Wire format: {@link #execute} POSTs, through {@link PostRequester}, the JSON array
 * {@code [{"NAME": name, "PARAMS": {...}, "PATH": stat path}]} to {@link #getUrl} (the server for
 * {@link #getRequestType}); the server answers with the array of replies, each a JSON object whose
 * {@code STATUS} is the request's status (200 ok, 204 empty, 300 message in MSG, 9016 session
 * invalid, ...) with the fields the request parses. execute returns that status, or
 * {@link #STATUS_NETWORK_ERROR} when no reply came (an HTTP code other than 200 included) and
 * {@link #STATUS_BAD_REPLY} when it could not be read.
 *
 * <p>A cacheable request ({@link #isCacheable}) keeps its last 200 reply under
 * {@link #getCacheKey}; execute answers from it at once, and with a callback set, loads the reply
 * again in the background and hands it to the callback.
 */
public abstract class BaseRequest {

	/**
	 * Told of the loads of a request that has it: {@code onLoadStart} before a load goes out,
	 * {@code onResult} with its status and the outputs it filled.
	 */
	public interface LoaderCallback {
		void onLoadStart();

		void onResult(int status, Object... outputs);
	}

	/**
	 * Whether a load of some requests is running (a loader's, from its start until its last reply,
	 * a background refresh included).
	 */
	public static class LoaderState {
		private volatile boolean active;

		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		/** Marks the load ended, so that the next one is not taken for one still running. */
		public void reset() {
			active = false;
		}
	}

	public static final int STATUS_OK = 200;
	public static final int STATUS_NO_CONTENT = 204;
	public static final int STATUS_MESSAGE = 300;
	public static final int STATUS_SESSION_INVALID = 9016;
	/** No reply: no connection, or an HTTP code other than 200. */
	public static final int STATUS_NETWORK_ERROR = -1;
	/** A reply that could not be read or parsed. */
	public static final int STATUS_BAD_REPLY = -2;

	private static final Map<String, List<?>> dataCache = new HashMap<String, List<?>>();

	protected final Context context;
	/** The values given to setParams, handed to buildParams. */
	protected Object[] requestArgs = new Object[0];
	private Object[] outputs = new Object[0];
	private Object extraInfo;
	private String path;
	private LoaderCallback callback;
	private final AtomicInteger statusCode = new AtomicInteger(0);
	private final AtomicInteger startIndex = new AtomicInteger(0);

	protected BaseRequest(Context context) {
		this.context = context;
	}

	/** The request's name on the wire. */
	public abstract String getAction();

	/** Puts the request's params into params, from args (the values of setParams). */
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		return params;
	}

	/** Parses a reply of the given status into the outputs and returns the status to report. */
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		return statusCode;
	}

	/** Which server the request goes to (see getUrl). */
	protected int getRequestType() {
		return 0;
	}

	/** Whether the last 200 reply is kept and answered from. */
	protected boolean isCacheable() {
		return false;
	}

	/** Whether a kept reply may answer execute; a cacheable request still keeps its replies. */
	protected boolean loadsFromCache() {
		return true;
	}

	/** Whether the call reports the stat path (setPath) to the server. */
	protected boolean isEnabled() {
		return true;
	}

	/** A single-shot request is sent once; others are tried again after a failed read. */
	protected boolean isSingleShot() {
		return false;
	}

	/** Whether a status other than 200 and 204 is logged as an error. */
	public boolean shouldReportError(int statusCode) {
		return true;
	}

	protected String getCacheKey(Object[] args) {
		StringBuilder key = new StringBuilder(getAction());
		for (Object a : args) {
			key.append('_').append(a);
		}
		return key.toString();
	}

	/** The values the request sends (see buildParams). */
	public BaseRequest setParams(Object... args) {
		requestArgs = args == null ? new Object[0] : args;
		return this;
	}

	/** Extra information that goes with the call (as EXTRA) but is not one of its params. */
	public BaseRequest setParams(Object extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	/** The objects the reply is parsed into (see parseResponse). */
	public BaseRequest setOutput(Object... outputs) {
		this.outputs = outputs == null ? new Object[0] : outputs;
		return this;
	}

	/** The stat path of the screen that sends the request. */
	public BaseRequest setPath(String path) {
		this.path = path;
		return this;
	}

	public BaseRequest setCallback(LoaderCallback callback) {
		this.callback = callback;
		return this;
	}

	public String getPath() {
		return path;
	}

	protected LoaderCallback getCallback() {
		return callback;
	}

	/** The tag of the list the request loads for, its stat path. */
	public BaseRequest setTag(String tag) {
		return setPath(tag);
	}

	/** The status of the last execute. */
	public int getStatusCode() {
		return statusCode.get();
	}

	public AtomicInteger getAtomicState() {
		return statusCode;
	}

	/** Where the next page of a paged list starts; the list's adapter keeps it up to date. */
	public AtomicInteger getStartIndex() {
		return startIndex;
	}

	public BaseRequest setStartIndex(int index) {
		startIndex.set(index);
		return this;
	}

	private static volatile long serverOffset;

	/**
	 * The server's clock (ms): the device's, set right by the SERVER_TIME of the last reply that
	 * had one.
	 */
	public static long getServerTime() {
		return System.currentTimeMillis() + serverOffset;
	}

	/** True for a status that means no usable reply came (see STATUS_NETWORK_ERROR). */
	public static boolean isNetworkError(int status) {
		return status < 0;
	}

	/** The URL of the server for getRequestType. */
	protected String getUrl() {
		return ServerConfig.apiUrl + "/" + getRequestType();
	}

	/** The default address of that server, which PostRequester resolves a redirect for. */
	protected String getUrlMask() {
		return ServerConfig.defaultApiUrl;
	}

	public int execute() {
		return execute(true);
	}

	/**
	 * Sends the request and parses the reply into the outputs; useCache false skips the kept
	 * reply. Blocks: call it off the UI thread.
	 */
	public int execute(boolean useCache) {
		if (useCache && isCacheable() && loadsFromCache()) {
			String kept = readCache(getCacheKey(requestArgs));
			if (kept != null && parseReply(kept, outputs) == STATUS_OK) {
				statusCode.set(STATUS_OK);
				if (callback != null) {
					final Object[] fresh = copyOutputs();
					TaskExecutor.execute(new Runnable() {
						@Override
						public void run() {
							load(fresh);
						}
					});
				}
				return STATUS_OK;
			}
		}
		return load(outputs);
	}

	private int load(Object[] outs) {
		if (callback != null) {
			callback.onLoadStart();
		}
		int status = send(outs);
		statusCode.set(status);
		if (status != STATUS_OK && status != STATUS_NO_CONTENT && shouldReportError(status)) {
			Logger.error(getAction() + " status " + status);
		}
		if (callback != null) {
			callback.onResult(status, outs);
		}
		return status;
	}

	/** The request as one call of the wire format. */
	public JSONObject toCall() throws JSONException {
		JSONObject call = new JSONObject();
		call.put("NAME", getAction());
		call.put("PARAMS", buildParams(new JSONObject(), requestArgs));
		if (isEnabled() && path != null) {
			call.put("PATH", path);
		}
		if (extraInfo != null) {
			call.put("EXTRA", extraInfo);
		}
		return call;
	}

	private int send(Object[] outs) {
		String body;
		try {
			body = new JSONArray().put(toCall()).toString();
		} catch (JSONException e) {
			Logger.error(e);
			return STATUS_BAD_REPLY;
		}
		String text = new PostRequester(context).sendPostWithRetry(body, ServerConfig.getAppKey(context),
				getAction(), getUrl(), getUrlMask(), HttpRequestHelper.JSON_BODY, isSingleShot() ? 1 : 3, false);
		if (text == null) {
			return STATUS_NETWORK_ERROR;
		}
		try {
			return onReply(new JSONArray(text).getJSONObject(0), outs);
		} catch (JSONException e) {
			Logger.error(e);
			return STATUS_BAD_REPLY;
		}
	}

	/**
	 * Takes this request's reply: keeps it (onResponseText), parses it into the outputs and
	 * returns its status. A request that posts several calls at once hands each its reply here.
	 */
	public int onReply(JSONObject reply, Object[] outs) {
		if (reply.has("SERVER_TIME")) {
			serverOffset = reply.optLong("SERVER_TIME") - System.currentTimeMillis();
		}
		int status = reply.optInt("STATUS", STATUS_BAD_REPLY);
		String text = reply.toString();
		onResponseText(status, text);
		return parseReply(text, outs);
	}

	/** The objects set with setOutput. */
	public Object[] getOutput() {
		return outputs;
	}

	/** The objects the last reply was parsed into (see setOutput). */
	public Object[] getResults() {
		return getOutput();
	}

	/** Gets the text of each reply before it is parsed; keeps a cacheable request's 200 replies. */
	public void onResponseText(int status, String resultStr) {
		if (status == STATUS_OK && isCacheable()) {
			writeCache(getCacheKey(requestArgs), resultStr);
		}
	}

	private int parseReply(String text, Object[] outs) {
		try {
			JSONObject reply = new JSONObject(text);
			return parseResponse(reply.getInt("STATUS"), reply, outs);
		} catch (Exception e) {
			Logger.error(getAction() + " reply not parsed", e);
			return STATUS_BAD_REPLY;
		}
	}

	/** New empty outputs of the same kinds for a background load; others are shared. */
	protected Object[] copyOutputs() {
		Object[] copy = outputs.clone();
		for (int i = 0; i < copy.length; i++) {
			if (copy[i] instanceof List) {
				copy[i] = new ArrayList<Object>();
			} else if (copy[i] instanceof Map) {
				copy[i] = new HashMap<Object, Object>();
			} else if (copy[i] instanceof StringBuilder) {
				copy[i] = new StringBuilder();
			} else if (copy[i] instanceof AtomicInteger) {
				copy[i] = new AtomicInteger();
			} else if (copy[i] instanceof Object[]) {
				copy[i] = Array.newInstance(copy[i].getClass().getComponentType(), ((Object[]) copy[i]).length);
			}
		}
		return copy;
	}

	protected File cacheFile(String key) {
		return new File(new File(context.getCacheDir(), "requests"), Integer.toHexString(key.hashCode()) + "_"
				+ key.replaceAll("[^A-Za-z0-9_]", "").replaceAll("^(.{40}).*", "$1"));
	}

	protected String readCache(String key) {
		File f = cacheFile(key);
		if (!f.isFile()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(f)) {
			byte[] b = new byte[(int) f.length()];
			int n = 0;
			while (n < b.length) {
				int r = in.read(b, n, b.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(b, 0, n, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Logger.error(e);
			return null;
		}
	}

	protected void writeCache(String key, String text) {
		File f = cacheFile(key);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Logger.error(e);
		}
	}

	/** Keeps a parsed list of this request's reply under the reply keys it came from. */
	protected void cacheData(List<?> data, String[] keys) {
		cacheData(getAction(), data, keys);
	}

	/** Keeps a parsed list of the named request's reply under the reply keys it came from. */
	public static void cacheData(String name, List<?> data, String[] keys) {
		synchronized (dataCache) {
			dataCache.put(name + Arrays.toString(keys), data);
		}
	}
}
