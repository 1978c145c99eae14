/*
 * Hosts a full-size WebView with a Button on the right edge that works as a draggable fast-scroll
 * thumb. Scrolling the WebView moves the thumb in proportion to the content, and the thumb appears
 * during finger scrolling of long pages. After a finger lifts, a background task polls the scroll
 * offset once a second until it stops changing, then hides the thumb through the handler. A touch
 * that lands on the visible thumb is intercepted, and dragging it scrolls the WebView to the
 * matching offset. When a subclass enables shouldTrackScroll, moves are kept from the parent while
 * the page is scrolled and fling/idle callbacks are reported.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView container with a fast scroll bar.
 */
public class WebViewContainer extends AbsoluteLayout {

    /**
     * Subclasses return true to make the inner WebView block parent interception while scrolled
     * and report fling/idle state.
     */
    protected boolean shouldTrackScroll() {
        return false;
    }

    /**
     * Set on DOWN only when the touch lands inside the thumb bounds, and it gates thumb dragging
     * on MOVE.
     */
    private boolean isTouchingButton = false;
    /**
     * Set by any non-zero move and cleared on UP, so the thumb is revealed only while a finger is
     * scrolling.
     */
    private boolean isScrolling;
    /**
     * Its intrinsic size sets the thumb's size in onLayout; both background setters keep it
     * matched to the button.
     */
    private Drawable scrollButtonBackground;
    private Button fastScrollButton;
    private WebView webView;
    /**
     * Last offset read by the idle check; it persists between runs of that check.
     */
    private int lastScrollY = -1;
    private boolean fastScrollEnabled = true;
    private OnWebScrollListener scrollChangedListener;
    private OnScrollStateListener scrollStateListener;

    /**
     * Bound to the Looper of the thread that constructs the container; message 0 from the
     * background check queues message 1, which hides the thumb on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == 0) {
                    Message startC2Message = handler.obtainMessage();
                    startC2Message.what = 1;
                    handler.sendMessage(startC2Message);
                } else if (msg.what == 1) {
                    fastScrollButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    // waits until the web view stops scrolling, then hides the fast scroll button
    private Runnable idleCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Sleeps one second whenever the offset has changed since the last read, and exits the
            // first time two reads agree; the loop runs on the executor thread.
            while (true) {
                if (lastScrollY != webView.getScrollY()) {
                    lastScrollY = webView.getScrollY();
                    SystemClock.sleep(1000);
                } else {
                    Message startC1Message = handler.obtainMessage();
                    startC1Message.what = 0;
                    handler.sendMessage(startC1Message);
                    break;
                }
            }
        }
    };

    public WebViewContainer(Context context) {
        super(context);
        initViews();
    }

    public WebView getWebView() {
        return this.webView;
    }

    /**
     * enable/disable fast scroll bar.
     */
    public void setFastScrollBarEnable(boolean enabled) {
        this.fastScrollEnabled = enabled;
    }

    /**
     * 
     * @param resId
     *            resource id of the scroll button resource.
     */
    public void setFastScrollBarResourceId(int resId) {
        // The stored drawable is updated as well, so onLayout sizes the thumb from the new
        // resource.
        this.fastScrollButton.setBackgroundResource(resId);
        this.scrollButtonBackground = getContext().getResources().getDrawable(resId);
    }

    public void setFastScrollBarBackground(Drawable background) {
        this.fastScrollButton.setBackgroundDrawable(background);
        this.scrollButtonBackground = background;
    }

    /**
     * 设置滚动监听器
     * 
     * @param scrollStateListener
     *            滚动停止或者开始滚动时回调
     */
    public void setScrollFlingAndIdleListener(OnScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    public void setScrollChangedListener(OnWebScrollListener l) {
        this.scrollChangedListener = l;
    }

    @SuppressLint("NewApi")
    private void initViews() {
        this.fastScrollButton = new Button(getContext());
        this.scrollButtonBackground = this.fastScrollButton.getBackground();
        // The thumb starts GONE and is shown only by a scroll change or a touch on it.
        this.fastScrollButton.setVisibility(View.GONE);

        this.webView = new WebView(getContext()) {

            boolean isNotAtTop = false;

            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
            }

            protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
                if (fastScrollEnabled) {
                    int currentHeight = getHeight();
                    // Content pixels per pixel of thumb travel: for scaled content 2800, view 1000
                    // and thumb 100, the ratio is 1800 / 900 = 2.0, so scrollY 600 puts the thumb
                    // top at 300.
                    float scale = (getContentHeight() * getScale() - currentHeight) / (currentHeight - fastScrollButton.getHeight()) * 1.0F;

                    fastScrollButton.layout(fastScrollButton.getLeft(), (int) (scrollY / scale),
                            fastScrollButton.getRight(), (int) (scrollY / scale)
                                    + fastScrollButton.getHeight());
                }
            };

            protected void onScrollChanged(int left, int top, int oldleft, int oldtop) {
                super.onScrollChanged(left, top, oldleft, oldtop);
                // The thumb is shown only for content at least twice the view height, e.g. a view
                // of 1000 with content of 1800 keeps it hidden.
                if ((getContentHeight() * getScale() >= getHeight() * 2) && isScrolling && fastScrollEnabled) {
                    fastScrollButton.setVisibility(View.VISIBLE);
                }

                isNotAtTop = (getScrollY() != 0);

                if (scrollChangedListener != null) {
                    scrollChangedListener.onScrollChanged2(left, top, oldleft, oldtop);
                }
            };

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (shouldTrackScroll()) {
                    switch (ev.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        // While scrolled away from the top the parent may not steal moves; at the
                        // top it may.
                        if (isNotAtTop) {
                            requestDisallowInterceptTouchEvent(true);
                        } else {
                            requestDisallowInterceptTouchEvent(false);
                        }

                        if (scrollStateListener != null) {
                            scrollStateListener.onScrollFling();
                        }
                        break;
                    }
                    // Any non-move action, such as down, up or cancel, releases the parent, resets
                    // the flag and reports idle.
                    default: {
                        requestDisallowInterceptTouchEvent(false);
                        isNotAtTop = false;
                        if (scrollStateListener != null) {
                            scrollStateListener.onScrollIdle();
                        }
                        break;
                    }

                    }
                }
                return super.dispatchTouchEvent(ev);
            }
        };

        webView.setVerticalScrollBarEnabled(false);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; both children start at 0,0.
        addView(this.webView, new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
        addView(this.fastScrollButton, new AbsoluteLayout.LayoutParams(-2, -2, 0, 0));
    }

    /**
     * downY is updated on every move, so deltaY is the change since the previous event, not since
     * the press.
     */
    private float downY = 0.0F;
    private float deltaY = 0.0F;

    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            // isScrolling is cleared so that later scroll changes, such as a coasting fling, do
            // not reveal the thumb again.
            TaskExecutor.execute(idleCheckRunnable);
            isScrolling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            deltaY = event.getY() - downY;
            if (Math.abs(deltaY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
                ;

            downY = event.getY();
            if (Math.abs(deltaY) > 0) {
                isScrolling = true;
            }
            break;
        default:
            break;
        }

        return super.dispatchTouchEvent(event);
    }

    public void loadUrl(String url) {

        try {
            Uri uri = Uri.parse(url);
            // A query value of exactly "1" loads the page with an added Referer header; any other
            // value or no value loads it plainly.
            String refererFlag = uri.getQueryParameter("anZhiReferer");
            if ("1".equals(refererFlag)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Referer", "http://www.appstore.example");
                webView.loadUrl(url, map);
            } else {
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            // If parsing or the first load throws, a plain load is tried, and if that fails too
            // the first exception is logged.
            try {
                webView.loadUrl(url);
            } catch (Exception ex) {
                Logger.error(e);
            }
        }
    }

    @TargetApi(11)
    public void postUrl(String url, byte[] postData) {
        // The WebView is resumed before posting, on API 11 and later only.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }

        webView.postUrl(url, postData);
    }

    /**
     * The WebView fills the given bounds, and the thumb is pinned to the right edge at its current
     * top, sized by the drawable's intrinsic size.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        webView.layout(left, top, right, bottom);
        fastScrollButton.layout(right - scrollButtonBackground.getIntrinsicWidth(),
                fastScrollButton.getTop(),
                right,
                fastScrollButton.getTop()
                        + scrollButtonBackground.getIntrinsicHeight());
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a touch inside the visible thumb is intercepted; every other touch goes to the
        // WebView.
        return (fastScrollEnabled
                && (fastScrollButton.getVisibility() == View.VISIBLE)
                && (event.getX() >= fastScrollButton.getLeft())
                && (event.getX() <= fastScrollButton.getRight())
                && (event.getY() >= fastScrollButton.getTop()) && (event
                .getY() <= fastScrollButton.getBottom()));
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (fastScrollEnabled
                    && (event.getX() >= fastScrollButton.getLeft())
                    && (event.getX() <= fastScrollButton.getRight())
                    && (event.getY() >= fastScrollButton.getTop())
                    && (event.getY() <= fastScrollButton.getBottom())) {
                // A touch inside the thumb bounds starts a thumb drag even while the thumb is
                // hidden, and it shows the thumb.
                isTouchingButton = true;
                fastScrollButton.setVisibility(View.VISIBLE);
            } else {
                isTouchingButton = false;
            }

            break;
        case MotionEvent.ACTION_UP:
            TaskExecutor.execute(idleCheckRunnable);
            break;
        case MotionEvent.ACTION_MOVE: {
            if (fastScrollEnabled && isTouchingButton) {
                if ((event.getX() >= fastScrollButton.getLeft())
                        && (event.getX() <= fastScrollButton.getRight())
                        && (event.getY() >= fastScrollButton.getTop())
                        && (event.getY() <= fastScrollButton.getBottom())) {
                    fastScrollButton.setVisibility(View.VISIBLE);
                }

                int webHeight = webView.getHeight();
                // The same ratio as in onOverScrolled, used here to turn the thumb's top into a
                // scroll offset.
                float scrollRatio = 1.0F * ((webView.getContentHeight() * webView.getScale() - webHeight) / (webHeight - fastScrollButton
                        .getHeight()));
                int touchY = (int) event.getY();

                // The thumb is centred on the finger, then clamped below.
                fastScrollButton.layout(webView.getWidth()
                        - fastScrollButton.getWidth(),
                        touchY
                                - fastScrollButton.getHeight() / 2,
                        webView.getWidth(),
                        touchY
                                + fastScrollButton.getHeight() / 2);

                // touchY is reset to match the clamped thumb, so the offset is computed from where
                // the thumb actually is.
                if (fastScrollButton.getTop() < 0) {
                    fastScrollButton.layout(webView.getWidth()
                            - fastScrollButton.getWidth(),
                            0,
                            webView.getWidth(),
                            fastScrollButton.getHeight());
                    touchY = fastScrollButton.getHeight() / 2;
                }

                // E.g. height 1000, thumb 100 and finger at 980 give a bottom of 1030; the thumb
                // moves to 900..1000 and touchY becomes 950, so the offset is 900 times the ratio,
                // which is 1800, the end of content 2800.
                if (fastScrollButton.getBottom() > getHeight()) {
                    fastScrollButton.layout(webView.getWidth()
                            - fastScrollButton.getWidth(),
                            getHeight()
                                    - fastScrollButton.getHeight(),
                            webView.getWidth(),
                            getHeight());
                    touchY = getHeight() - fastScrollButton.getHeight() / 2;
                }

                webView.scrollTo(
                        0,
                        (int) ((touchY - fastScrollButton
                                .getHeight() / 2) * scrollRatio));

            }
            break;
        }
        }

        // Every event is consumed, so once a gesture reaches this method the container keeps it.
        return true;
    }

    /**
     * Callback for the WebView's raw scroll changes, called after the thumb's visibility has been
     * updated.
     */
    public interface OnWebScrollListener {
        public void onScrollChanged2(int left, int top, int oldleft, int oldtop);
    }
}
