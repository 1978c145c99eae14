package unnamed;

/**
 * Counts up the participants of a topic card ({@link TopicHolder}), shown by the card it is set
 * on; {@link #create(int[])} makes one from the first to the last value.
 */
public class CounterAnimator extends CounterAnimation {

	private TopicHolder target;

	public CounterAnimator(int from, int to) {
		super(from, to);
	}

	/** A counter from values[0] to the last value. */
	public static CounterAnimator create(int[] values) {
		return new CounterAnimator(values[0], values[values.length - 1]);
	}

	public TopicHolder getTarget() {
		return target;
	}

	public void setTarget(TopicHolder target) {
		this.target = target;
	}
}
