/*
 * Turns ShareResultHub results into subscription callbacks. addListener wraps each listener in a
 * forwarding ResultListener, keeps the pair in a map and registers the wrapper, so removeListener
 * can find and unregister that same wrapper. Both methods are synchronized on the single instance.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the lists hear of finished subscriptions: a {@link SubscribeListener} added here gets each
 * result that {@link ShareResultHub} reports.
 */
public class SubscribeHub {

	/** Gets each finished subscription. */
	public interface SubscribeListener {
		void onSubscribed(TaskPushInfo.SubscribeResult result);
	}

	private static final SubscribeHub instance = new SubscribeHub();

	private final Map<SubscribeListener, ShareResultHub.ResultListener> registered =
			new HashMap<SubscribeListener, ShareResultHub.ResultListener>();

	public static SubscribeHub getInstance() {
		return instance;
	}

	public synchronized void addListener(final SubscribeListener listener) {
		// Null listeners and listeners already added are skipped, so no listener gets a result
		// twice.
		if (listener == null || registered.containsKey(listener)) {
			return;
		}
		ShareResultHub.ResultListener forward = new ShareResultHub.ResultListener() {
			@Override
			public void onResult(TaskPushInfo.Result result) {
				// A null result is passed on as null; any other result is wrapped as a
				// SubscribeResult.
				listener.onSubscribed(result == null ? null : new TaskPushInfo.SubscribeResult(result));
			}
		};
		registered.put(listener, forward);
		ShareResultHub.getInstance().addListener(forward);
	}

	public synchronized void removeListener(SubscribeListener listener) {
		// A listener that was never added finds no wrapper, and nothing happens.
		ShareResultHub.ResultListener forward = registered.remove(listener);
		if (forward != null) {
			ShareResultHub.getInstance().removeListener(forward);
		}
	}
}
