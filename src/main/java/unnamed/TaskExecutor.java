package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the UI thread on a shared pool of background threads.
 */
public class TaskExecutor {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void execute(Runnable task) {
		executor.execute(task);
	}

	/** Runs the task in the background, then the callback on the same thread. */
	public static void execute(final Runnable task, final RequestCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				task.run();
				callback.onComplete();
			}
		});
	}
}
