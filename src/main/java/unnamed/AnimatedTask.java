package unnamed;

/**
 * An animation that shows a running text (a count going up); its {@link TaskListener} hears every
 * frame. {@link CounterAnimation} is one.
 */
public interface AnimatedTask {

	/** Told of every frame. */
	interface TaskListener {
		void onUpdate(AnimatedTask task);
	}

	/** The text the animation shows now. */
	CharSequence getText();

	/** How far the animation is, 0 to 1. */
	float getProgress();
}
