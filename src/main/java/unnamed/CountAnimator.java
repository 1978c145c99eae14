package unnamed;

/**
 * Counts up the number of a topic card ({@link TopicHolder}) of the sectioned lists, whose
 * listener ({@link #setTaskListener}) draws each frame on the card.
 */
public class CountAnimator extends CounterAnimator {

	public CountAnimator(int from, int to) {
		super(from, to);
	}

	/** A counter from values[0] to the last value. */
	public static CountAnimator create(int[] values) {
		return new CountAnimator(values[0], values[values.length - 1]);
	}

	public void setTaskListener(final AnimatedTask.TaskListener listener) {
		setListener(listener == null ? null : new CounterAnimation.Listener() {
			@Override
			public void onUpdate(CounterAnimation animation) {
				listener.onUpdate(animation);
			}
		});
	}
}
