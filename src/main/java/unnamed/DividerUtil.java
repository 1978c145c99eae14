package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.WebPageActivity;

import java.util.List;

/**
 * Small helpers of the forum channel's lists: comparing two lists and hiding a strip with a fade.
 */
public class DividerUtil {

	/** Opens a post that has no id by its address, titled title (a web page). */
	public static void openPostUrl(MarketBaseActivity activity, String url, String title) {
		Intent intent = new Intent(activity, WebPageActivity.class);
		intent.putExtra("EXTRA_URL", url);
		intent.putExtra("EXTRA_TITLE", title);
		activity.startActivity(intent);
	}

	/** Whether both lists hold equal items in the same order (two nulls are the same). */
	public static boolean isSameList(List<?> a, List<?> b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.equals(b);
	}

	/**
	 * Shows the view (a hint strip) for a moment, then fades it out and hides it (GONE). A null
	 * view is ignored.
	 */
	public static void hideWithAnimation(final View view) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		AlphaAnimation fade = new AlphaAnimation(1f, 0f);
		fade.setStartOffset(1500);
		fade.setDuration(300);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(fade);
	}
}
