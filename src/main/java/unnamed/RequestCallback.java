package unnamed;

/**
 * Told when a task handed to {@link TaskExecutor#execute(Runnable, RequestCallback)} has run; it
 * runs on the same background thread, right after the task.
 */
public interface RequestCallback {
	void onComplete();
}
