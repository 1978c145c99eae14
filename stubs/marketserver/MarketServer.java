package marketserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServerConfig;

/**
 * STAND-IN for the market's own server, which cannot be had: a small HTTP server on 127.0.0.1
 * (a free port) that answers each request the app sends by the request's name, computing the
 * reply from the one data file {@code stubs/marketserver/market-data.json} (see {@link MarketData}).
 *
 * <p>Wire format (the one the app's {@code BaseRequest} speaks): the app POSTs a JSON array of
 * calls, each {@code {"NAME": "<request name>", "PARAMS": {...buildParams...}, "PATH": "..."}};
 * the server answers with a JSON array of replies in the same order, each a JSON object with
 * {@code "STATUS"} (200 ok, 204 empty, 300 message in MSG, 9016 session invalid, 404 unknown
 * request name) plus the fields that request's class parses. Any path but {@code /files/},
 * {@code /web/} and {@code /wap/} takes calls; {@code GET /web/...} and {@code /wap/...} serve the
 * web pages of the data file's {@code webPages} (see {@link SearchHandlers#page});
 * {@code GET /files/<name>} serves the file {@code stubs/marketserver/files/<name>}, or a
 * small generated file for {@code <package>.apk} of an app in the data file (downloads), or a file
 * uploaded with {@code POST /upload/<name>?SID=...} (an avatar, see {@link AccountHandlers}) or to
 * {@code POST /upload/forum} (a post's attachment, see {@link ForumHandlers}); a download
 * request with {@code Range: bytes=N-} gets the rest of the file from N (206).
 *
 * <p>Adding a request (other areas): write a class in this package whose name ends in
 * {@code Handlers} (e.g. {@code ForumHandlers}) with one {@code public static JSONObject NAME(Call c)}
 * method per request name, e.g. {@code public static JSONObject SUBJECT_LIST(Call c)}; it is found
 * by its name when the server starts, nothing else to register. {@code c.params} holds PARAMS,
 * {@code c.data} the data file ({@link MarketData#list}, {@link MarketData#page}, ...);
 * return {@code Call.ok()} / {@code Call.status(n)} filled with the reply's fields. A handler
 * that is not a static method can be added with {@link #register}.
 *
 * <p>Starting it: {@code MarketServer.start()} starts it once per JVM (later calls return the
 * running one) and points the app's {@code ServerConfig} at it; tests call it in a
 * {@code @Before} (as src/test/java/unnamed/AppRequestsTest does), the start command before
 * the app starts. {@link #stop()} ends it.
 */
public class MarketServer {

	/**
	 * One call of a request: its name, params and the data it works on.
	 */
	public static final class Call {
		public final String name;
		public final JSONObject params;
		public final String path;
		public final MarketData data;

		Call(String name, JSONObject params, String path, MarketData data) {
			this.name = name;
			this.params = params;
			this.path = path;
			this.data = data;
		}

		/** A reply with STATUS 200. */
		public static JSONObject ok() {
			return status(200);
		}

		/** A reply with the given STATUS. */
		public static JSONObject status(int status) {
			JSONObject o = new JSONObject();
			try {
				o.put("STATUS", status);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			return o;
		}
	}

	/** Computes the reply of one request name. */
	public interface Handler {
		JSONObject handle(Call call) throws Exception;
	}

	private static MarketServer running;

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final MarketData data;
	private final HttpServer http;

	private MarketServer(MarketData data) throws IOException {
		this.data = data;
		findHandlers();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		http.start();
	}

	/**
	 * Starts the server with the data file once and points ServerConfig at it.
	 */
	public static synchronized MarketServer start() {
		if (running == null) {
			try {
				running = new MarketServer(MarketData.load());
			} catch (IOException e) {
				throw new IllegalStateException("market server did not start", e);
			}
		}
		ServerConfig.setServer(running.getBaseUrl());
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public MarketData getData() {
		return data;
	}

	/** Adds or replaces the handler of a request name. */
	public synchronized void register(String name, Handler handler) {
		handlers.put(name, handler);
	}

	/** Every public static method of a *Handlers class in this package answers its own name. */
	private void findHandlers() {
		URL dir = MarketServer.class.getResource("");
		File[] files = dir != null && "file".equals(dir.getProtocol())
				? new File(dir.getPath()).listFiles() : null;
		if (files == null) {
			return;
		}
		for (File f : files) {
			String n = f.getName();
			if (!n.endsWith("Handlers.class")) {
				continue;
			}
			try {
				Class<?> c = Class.forName("marketserver." + n.substring(0, n.length() - 6), true,
						MarketServer.class.getClassLoader());
				for (final Method m : c.getDeclaredMethods()) {
					if (Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers())
							&& m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Call.class) {
						handlers.put(m.getName(), call -> (JSONObject) m.invoke(null, call));
					}
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] body;
		int code = 200;
		try {
			String p = ex.getRequestURI().getPath();
			if (p.startsWith("/files/")) {
				body = data.file(p.substring(7));
				if (body == null) {
					body = AccountHandlers.uploaded(p.substring(7));
				}
				if (body == null) {
					body = ForumHandlers.file(data, p.substring(7));
				}
				if (body == null) {
					code = 404;
					body = new byte[0];
				}
			} else if (p.startsWith("/web/") || p.startsWith("/wap/")) {
				// the in-app web pages
				body = SearchHandlers.page(data, p);
				if (body == null) {
					code = 404;
					body = new byte[0];
				}
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			} else if (p.startsWith("/upload/")) {
				synchronized (data) {
					body = p.startsWith("/upload/forum")
							? ForumHandlers.upload(p.substring(8), ex.getRequestHeaders().getFirst("Content-Disposition"),
									readAll(ex.getRequestBody()))
							: AccountHandlers.upload(data, p.substring(8), ex.getRequestURI().getQuery(),
									readAll(ex.getRequestBody()));
				}
				if (body == null) {
					code = 403;
					body = new byte[0];
				}
			} else {
				body = answer(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))
						.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (code == 200 && range != null && range.startsWith("bytes=") && range.endsWith("-")
				&& ex.getRequestURI().getPath().startsWith("/files/")) {
			// A download goes on from where it stopped ("bytes=N-").
			int from = Integer.parseInt(range.substring(6, range.length() - 1));
			if (from > 0 && from < body.length) {
				ex.getResponseHeaders().set("Content-Range",
						"bytes " + from + "-" + (body.length - 1) + "/" + body.length);
				body = java.util.Arrays.copyOfRange(body, from, body.length);
				code = 206;
			}
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Answers a JSON array of calls with the JSON array of their replies. */
	String answer(String text) throws Exception {
		JSONArray calls = new JSONArray(text);
		JSONArray replies = new JSONArray();
		for (int i = 0; i < calls.length(); i++) {
			JSONObject c = calls.getJSONObject(i);
			String name = c.optString("NAME");
			JSONObject params = c.optJSONObject("PARAMS");
			Handler h;
			synchronized (this) {
				h = handlers.get(name);
			}
			JSONObject reply;
			if (h == null) {
				reply = Call.status(404);
			} else {
				synchronized (data) {
					reply = h.handle(new Call(name, params == null ? new JSONObject() : params,
							c.optString("PATH"), data));
				}
				if (!reply.has("STATUS")) {
					reply.put("STATUS", 200);
				}
			}
			replies.put(reply);
		}
		return replies.toString();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	static byte[] readFile(File f) throws IOException {
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}
}
