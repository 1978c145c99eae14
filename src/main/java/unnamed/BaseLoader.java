package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sends several requests in one call ({@link #setParams(Object...)} takes the requests) and hands
 * each its own reply, so that a list and its banners arrive together. The outputs of a loader
 * are usually the requests themselves: its callback ({@link #setParams(LoaderCallback)}) gets
 * them back, each holding what it parsed ({@link #getResults()}). A cacheable loader keeps the
 * replies and answers from them at once, then loads them again in the background for the
 * callback. {@link #execute()} returns the status of the first request.
 */
public abstract class BaseLoader extends BaseRequest {

	private static final Map<String, LoaderState> states = new HashMap<String, LoaderState>();

	/** The requests sent together, in the order of their replies. */
	protected Object[] requests = new Object[0];
	private volatile int lastStatus;

	protected BaseLoader(Context context) {
		super(context);
	}

	/** The names of the requests, joined. */
	@Override
	public String getAction() {
		return nameOf(requests);
	}

	private static String nameOf(Object[] requests) {
		StringBuilder name = new StringBuilder();
		for (Object r : requests) {
			if (r instanceof BaseRequest) {
				name.append(name.length() == 0 ? "" : "+").append(((BaseRequest) r).getAction());
			}
		}
		return name.toString();
	}

	/** The requests to send together. */
	@Override
	public BaseLoader setParams(Object... requests) {
		this.requests = requests == null ? new Object[0] : requests;
		return this;
	}

	/** A single request to send. */
	@Override
	public BaseLoader setParams(Object request) {
		return setParams(new Object[] { request });
	}

	/** Who gets the results of each load (as setCallback). */
	public BaseLoader setParams(LoaderCallback callback) {
		setCallback(callback);
		return this;
	}

	/** Whether a load of these requests (by their names) is running now. */
	public static LoaderState getState(Object[] requests) {
		String name = nameOf(requests);
		synchronized (states) {
			LoaderState state = states.get(name);
			if (state == null) {
				state = new LoaderState();
				states.put(name, state);
			}
			return state;
		}
	}

	/** Whether a status means the load brought nothing usable. */
	public boolean isError(int status) {
		return status != STATUS_OK && status != STATUS_NO_CONTENT;
	}

	/** The status of the last load. */
	public int getFillTotal() {
		return lastStatus;
	}

	@Override
	public int execute(boolean useCache) {
		final LoaderCallback callback = getCallback();
		if (useCache && isCacheable() && loadsFromCache()) {
			String kept = readCache(getCacheKey(requestArgs));
			if (kept != null && dispatch(kept) == STATUS_OK) {
				if (callback != null) {
					// The fresh load fills new outputs; the ones just filled are the caller's.
					for (Object r : requests) {
						if (r instanceof BaseRequest) {
							((BaseRequest) r).setOutput(((BaseRequest) r).copyOutputs());
						}
					}
					TaskExecutor.execute(new Runnable() {
						@Override
						public void run() {
							load(callback);
						}
					});
				}
				return STATUS_OK;
			}
		}
		return load(callback);
	}

	private int load(LoaderCallback callback) {
		LoaderState state = getState(requests);
		state.setActive(true);
		try {
			if (callback != null) {
				callback.onLoadStart();
			}
			int status = send();
			if (callback != null) {
				callback.onResult(status, getOutput());
			}
			return status;
		} finally {
			state.setActive(false);
		}
	}

	private int send() {
		JSONArray calls = new JSONArray();
		try {
			for (Object r : requests) {
				if (r instanceof BaseRequest) {
					calls.put(((BaseRequest) r).toCall());
				}
			}
		} catch (JSONException e) {
			Logger.error(e);
			return finish(STATUS_BAD_REPLY);
		}
		String text = new PostRequester(context).sendPostWithRetry(calls.toString(), ServerConfig.getAppKey(context),
				getAction(), getUrl(), getUrlMask(), HttpRequestHelper.JSON_BODY, 3, false);
		if (text == null) {
			for (Object r : requests) {
				if (r instanceof BaseRequest) {
					((BaseRequest) r).getAtomicState().set(STATUS_NETWORK_ERROR);
				}
			}
			return finish(STATUS_NETWORK_ERROR);
		}
		int status = dispatch(text);
		if (status == STATUS_OK && isCacheable()) {
			writeCache(getCacheKey(requestArgs), text);
		}
		return status;
	}

	/** Hands each request its reply of the array text; the status of the first. */
	private int dispatch(String text) {
		int first = STATUS_BAD_REPLY;
		try {
			JSONArray replies = new JSONArray(text);
			int n = 0;
			for (Object r : requests) {
				if (!(r instanceof BaseRequest)) {
					continue;
				}
				BaseRequest request = (BaseRequest) r;
				int status = n < replies.length()
						? request.onReply(replies.getJSONObject(n), request.getOutput()) : STATUS_BAD_REPLY;
				request.getAtomicState().set(status);
				if (n == 0) {
					first = status;
				}
				n++;
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return finish(first);
	}

	private int finish(int status) {
		lastStatus = status;
		return status;
	}
}
