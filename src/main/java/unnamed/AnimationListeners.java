package unnamed;

import android.view.View;

/**
 * Ready-made animation listeners.
 */
public class AnimationListeners {

	/**
	 * Hides the view (GONE) when the animation ends or is cancelled.
	 */
	public static class HideViewListener extends AnimationListener {
		private final View view;

		public HideViewListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(AnimationEvent event) {
			view.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationCancel(AnimationEvent event) {
			view.setVisibility(View.GONE);
		}
	}
}
