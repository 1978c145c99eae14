package unnamed;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Animations the screens share.
 */
public class AnimationHelper {

	/** A turn about the view's centre that repeats until cleared (anticlockwise when asked). */
	public static Animation createRotation(boolean anticlockwise) {
		RotateAnimation rotation = new RotateAnimation(0f, anticlockwise ? -360f : 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(1000);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setInterpolator(new LinearInterpolator());
		return rotation;
	}
}
