package unnamed;

/**
 * What an animation of an {@link AnimationBuilder} tells its listeners: the builder it comes from.
 */
public class AnimationEvent {

	/**
	 * Told when an animation starts, ends, is cancelled or repeats.
	 */
	public interface PanelAnimatorListener {
		void onAnimationStart(AnimationEvent event);

		void onAnimationEnd(AnimationEvent event);

		void onAnimationCancel(AnimationEvent event);

		void onAnimationRepeat(AnimationEvent event);
	}

	private final AnimationBuilder source;

	public AnimationEvent(AnimationBuilder source) {
		this.source = source;
	}

	public AnimationBuilder getSource() {
		return source;
	}
}
