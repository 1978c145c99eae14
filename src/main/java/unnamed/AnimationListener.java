package unnamed;

/**
 * A listener of animations that needs only some of the calls; the others do nothing.
 */
public abstract class AnimationListener implements AnimationEvent.PanelAnimatorListener {

	@Override
	public void onAnimationStart(AnimationEvent event) {
	}

	@Override
	public void onAnimationEnd(AnimationEvent event) {
	}

	@Override
	public void onAnimationCancel(AnimationEvent event) {
	}

	@Override
	public void onAnimationRepeat(AnimationEvent event) {
	}
}
