package unnamed;

/**
 * A single-use task that execute() runs synchronously on the calling thread.
 */
public abstract class BaseTask<Result> {

	/**
	 * Indicates the current status of the task. Each status will be set only
	 * once during the lifetime of a task.
	 */
	public enum Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,
		/**
		 * Indicates that the task is running.
		 */
		RUNNING,
		/**
		 * Indicates that {@link #onPostExecute(Object)} has
		 * finished.
		 */
		FINISHED,
        /**
         * Indicates that the task has been canceled.
         */
        CANCELLED
	}

	/**
	 * The current status of this task.
	 */
	public volatile Status status = Status.PENDING;

    public Object tag;
	
	public BaseTask() {
		super();
	}
	
	/**
	 * 取消task
	 */
	public void cancel() {
		// Before execute, this makes execute call only onCancelled. During the run, the result is
		// dropped and onCancelled is called instead.
		status = Status.CANCELLED;
	}

	public boolean isCancelled() {
		return status == Status.CANCELLED;
	}
	
	/**
	 * 执行task
	 */
	public boolean execute() {
		boolean result = false;
		// Returns true only for a run started from PENDING. RUNNING and FINISHED just log, and
		// CANCELLED only calls onCancelled; all three return false.
		switch (status) {
		case RUNNING:
			Logger.error(
					"Cannot execute task:" + " the task is already running.");
			break;
		case FINISHED:
			Logger
					.error("Cannot execute task:"
							+ " the task has already been executed "
							+ "(a task can be executed only once)");
			break;
        case CANCELLED:
            onCancelled();
            break;
		case PENDING:
			status = Status.RUNNING;

			Result r = runInBackground();
            // The status is read again because cancel may have been called while runInBackground
            // was working.
            if (Status.CANCELLED != status) {
			    onPostExecute(r);
                // The status becomes FINISHED only after onPostExecute, so it is still RUNNING
                // during that callback.
                status = Status.FINISHED;
            } else {
                onCancelled();
            }
            result = true;

			break;
		}

		return result;
	}
	
	protected void onCancelled(){

	}

	protected abstract void onPostExecute(Result result);
	
	protected abstract boolean validateParams(Object... params);

	protected abstract Result runInBackground();
}
