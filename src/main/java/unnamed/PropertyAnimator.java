package unnamed;

import android.animation.ObjectAnimator;

/**
 * Animates one float property of an object (a view's "alpha", "translationY", ...) through the
 * given values; played by an {@link AnimationBuilder}.
 */
public class PropertyAnimator {

	private final ObjectAnimator animator;

	private PropertyAnimator(ObjectAnimator animator) {
		this.animator = animator;
	}

	public static PropertyAnimator ofFloat(Object target, String property, float[] values) {
		return new PropertyAnimator(ObjectAnimator.ofFloat(target, property, values));
	}

	public PropertyAnimator setDuration(long duration) {
		animator.setDuration(duration);
		return this;
	}

	ObjectAnimator getAnimator() {
		return animator;
	}
}
