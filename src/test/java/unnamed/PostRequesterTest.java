/*
 * Runs PostRequester.sendPost against a JDK HttpServer on a free loopback port, whose handler
 * answers by path and counts every request it receives per path in hits. Each post gives a main
 * address and a second address from the /mask paths, and the tests check the returned text and the
 * hit counts to see which addresses were asked and how often. setUp resets the AccountManager
 * singleton by reflection and turns redirects on in the account preferences before any request is
 * made.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The HTTP rules of PostRequester: only a 200 body is returned, other codes give null, and a
 * body that cannot be read is sent to the redirected address at most once.
 */
@RunWith(RobolectricTestRunner.class)
public class PostRequesterTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The handler runs on the server's thread rather than the test's, hence a concurrent map and
	 * atomic counters.
	 */
	private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		MarketServer.start();
		// AccountManager keeps the first test's context; bind it to this one, with redirects on
		Field f = AccountManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		// commit writes synchronously, so the flag is set before the first request.
		app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("REDIRECT_ENABLED", true).commit();

		// Port 0 lets the system choose a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** /ok: 200 "hello"; /teapot: 418; /broken*: a 200 whose body ends early; /mask*: 302. */
	private void answer(HttpExchange ex) throws IOException {
		String p = ex.getRequestURI().getPath();
		// Counting comes first, so requests answered with an error or a cut-off body are counted
		// too.
		hits.computeIfAbsent(p, k -> new AtomicInteger()).incrementAndGet();
		// The posted body is read out before the reply is sent.
		ex.getRequestBody().readAllBytes();
		if (p.startsWith("/mask")) {
			// /mask redirects to /ok; any other mask path, such as /mask2, redirects to /broken2.
			ex.getResponseHeaders().add("Location", p.equals("/mask") ? "/ok" : "/broken2");
			ex.sendResponseHeaders(302, -1);
		} else if (p.startsWith("/broken")) {
			// The headers promise 100 bytes but only 5 are written before close, so the client's
			// read of the body ends early.
			ex.sendResponseHeaders(200, 100);
			OutputStream out = ex.getResponseBody();
			out.write("short".getBytes());
			out.flush();
			ex.close();
			return;
		} else {
			byte[] body = (p.equals("/ok") ? "hello" : "no").getBytes();
			// /teapot and every other unlisted path get 418 with the body "no".
			ex.sendResponseHeaders(p.equals("/ok") ? 200 : 418, body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	private String post(String path, String mask) {
		return new PostRequester(app).sendPost("[]", "key", "TEST", base + path, base + mask, null);
	}

	@Test
	public void onlyA200BodyIsReturned() {
		assertEquals("hello", post("/ok", "/mask"));
		assertNull(post("/teapot", "/mask"));
		// A single hit shows a non-200 reply is not retried.
		assertEquals(1, hits.get("/teapot").get());
	}

	@Test
	public void anUnreadableBodyIsSentOnceToTheRedirectedAddress() {
		assertEquals("hello", post("/broken", "/mask"));
		// Three requests reach /broken before the mask address is used, and its redirect to /ok
		// yields "hello".
		assertEquals(3, hits.get("/broken").get());
	}

	@Test
	public void aRedirectIsFollowedAtMostOnce() {
		// /mask2 redirects to /broken2, which is also cut off; one hit on each and a null result
		// show the second failure is neither retried nor redirected again.
		assertNull(post("/broken", "/mask2"));
		assertEquals(1, hits.get("/mask2").get());
		assertEquals(1, hits.get("/broken2").get());
	}
}
