package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One reported event: key/value data and the path it happened on; {@link #execute()} hands it to
 * the analytics log.
 */
public class EventTask {

	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private String path;

	public EventTask(Context context) {
	}

	public EventTask setParams(String key, Object value) {
		params.put(key, value);
		return this;
	}

	/**
	 * The report code of the content the event is about (sent as CODE).
	 */
	public EventTask setParams(Object code) {
		params.put("CODE", code);
		return this;
	}

	public EventTask setPath(String path) {
		this.path = path;
		return this;
	}

	/**
	 * Keeps the event; returns 200 once it is kept.
	 */
	public int execute() {
		StringBuilder line = new StringBuilder("data ").append(path != null ? path : Analytics.getPath());
		for (Map.Entry<String, Object> e : params.entrySet()) {
			line.append(' ').append(e.getKey()).append('=').append(e.getValue());
		}
		Analytics.keep(line.toString());
		return 200;
	}
}
