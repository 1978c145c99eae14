/*
 * Wraps one AnimatorSet. add and playSequentially put the animators of PropertyAnimator objects
 * into it, and setDuration sets the length of each child. addListener relays the set's start, end,
 * cancel and repeat to a PanelAnimatorListener, with an event that names this builder. start,
 * cancel and isRunning all act on that same set.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays property animations together ({@link #add}) or one after another
 * ({@link #playSequentially}) and tells its listeners of the whole.
 */
public class AnimationBuilder {

	private final AnimatorSet set = new AnimatorSet();
	/**
	 * Every animator given to add, in order, so that each call hands the set all of them rather
	 * than only the newest.
	 */
	private final List<Animator> together = new ArrayList<Animator>();

	/**
	 * Adds an animation that plays together with the others added.
	 */
	public AnimationBuilder add(PropertyAnimator animator) {
		together.add(animator.getAnimator());
		set.playTogether(together);
		return this;
	}

	public AnimationBuilder playSequentially(PropertyAnimator... animators) {
		// A fresh list on each call, so the one-after-another order covers only the animators of
		// this call.
		List<Animator> list = new ArrayList<Animator>();
		for (PropertyAnimator a : animators) {
			list.add(a.getAnimator());
		}
		set.playSequentially(list);
		return this;
	}

	/**
	 * The duration of each animation.
	 */
	public AnimationBuilder setDuration(long duration) {
		set.setDuration(duration);
		return this;
	}

	public void addListener(final AnimationEvent.PanelAnimatorListener listener) {
		// One event per listener, reused for each of its four calls; getSource gives back this
		// builder.
		final AnimationEvent event = new AnimationEvent(this);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.onAnimationStart(event);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onAnimationEnd(event);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				listener.onAnimationCancel(event);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				listener.onAnimationRepeat(event);
			}
		});
	}

	public void start() {
		set.start();
	}

	public void cancel() {
		set.cancel();
	}

	public boolean isRunning() {
		return set.isRunning();
	}
}
