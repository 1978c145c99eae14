/*
 * Resizes an activity's main content view to the visible window area, so a soft keyboard shrinks
 * the content instead of covering it. attach creates an instance that registers a global layout
 * listener on the first child of the content frame. Each layout pass posts a zero-delay task that,
 * unless the top activity is a VideoActivity, recomputes the height and passes it to
 * setContentHeight. The last applied visible height is remembered, so a layout pass with no change
 * in visible height skips the work.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.VideoActivity;
import com.doki.anzhi.R;

public class LayoutHeightFixer {

    int bottomOffset = 0;

    public static void attach(final MarketBaseActivity activity) {
        if (activity != null && activity.isActive()) {
            // The instance isn't stored; the listener's anonymous class holds a reference to it,
            // which keeps it alive.
            new LayoutHeightFixer(activity);
        }
    }

    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int lastVisibleHeight;

    int initialOffset = 0;
    int keyboardOffset = 0;
    private int pendingHeight = -1;

    private LayoutHeightFixer(final MarketBaseActivity activity) {
        // 状态栏高度
        initialOffset = activity.getStatusBarHeight();

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Posted with no delay so the height work runs after this callback returns rather
                // than inside it.
                activity.runDelayed(new Runnable() {
                    @Override
                    public void run() {                                   
                        if (MarketBaseActivity.getTopActivity() != null
                                && !(MarketBaseActivity.getTopActivity() instanceof VideoActivity)) {
                            adjustLayoutHeight(activity);
                            activity.setContentHeight(contentParams.height);
                        }
                    }
                }, 0L);
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    // 可见高度变化时，按可见区域重新计算内容视图的高度
    private void adjustLayoutHeight(MarketBaseActivity activity) {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDiff = rootViewHeight - visibleHeight;
            if (heightDiff > (rootViewHeight / 4)) { // check keyboard

                // 减去键盘占用的高度，再加上偏移
                rootViewHeight -= heightDiff;
                rootViewHeight += keyboardOffset;
            } else {
                // && binds tighter than ||, so this condition has three alternatives. For example,
                // in portrait with a 64 px status bar, a visible height of 1856 on a 1920 long
                // side sets keyboardOffset to 64.
                if (!activity.isLandscape()
                        && DisplayMetricsHolder.screenLongSide == visibleHeight + initialOffset
                        || activity.isLandscape()
                        && DisplayMetricsHolder.screenShortSide == visibleHeight + initialOffset
                        || AbTestUtils.needsLayoutFix()) {
                    // 可见高度加状态栏高度等于屏幕边长时，把偏移设为状态栏高度
                    keyboardOffset = initialOffset;
                }
            }
          
            // The new height is applied when this activity is on top or the height grows.
            // lastVisibleHeight is only updated here, so a skipped change is retried on the next
            // layout pass.
            if (MarketBaseActivity.getTopActivity().equals(activity)
                    || (rootViewHeight > contentParams.height)) {

                contentParams.height = rootViewHeight;
                contentView.requestLayout();

                View view = contentView.findViewById(R.id.android_bug_need_reqeust_layout);
                if (!(view instanceof WebView) && view != null) {
                    view.requestLayout();
                }
                lastVisibleHeight = visibleHeight;
            }
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }
}
