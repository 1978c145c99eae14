/*
 * Tracks a gesture in two stages. onInterceptTouchEvent marks the start of a pull only when the
 * content is at its top, then takes the gesture once the finger moves down past the touch slop.
 * onTouchEvent then switches the header between pull and release texts, and on release past the
 * threshold calls setRefreshing. That hands control to the refresh listener until
 * onRefreshComplete. The refreshing flag and downY are shared by both stages and keep a second
 * pull from starting while a refresh runs.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view with a header that refreshes it when the user pulls down from the top:
 * the header shows the pull, release and refreshing texts ({@link #setTipTexts}); the
 * {@link OnRefreshListener} loads, then calls {@link #onRefreshComplete()}.
 */
public class PullRefreshLayout extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh(PullRefreshLayout layout);
	}

	public interface OnPullEventListener {
		/** state: 0 pulling, 1 ready to release, 2 refreshing, 3 done. */
		default void onPullEvent(PullRefreshLayout layout, int state) {
			onRefreshStateChanged(layout, state);
		}

		/** The same as onPullEvent, as some listeners name it. */
		default void onRefreshStateChanged(PullRefreshLayout layout, int state) {
		}
	}

	/** Which ends can be pulled; this layout refreshes from the top. */
	public enum RefreshMode {
		PULL_FROM_START, BOTH, DISABLED
	}

	private final View content;
	private final TextView header;
	private final int touchSlop;
	private OnRefreshListener refreshListener;
	private OnPullEventListener pullListener;
	private RefreshMode mode = RefreshMode.PULL_FROM_START;
	private CharSequence pullText = "";
	private CharSequence releaseText = "";
	private CharSequence refreshingText = "";
	/**
	 * -1 means no pull is tracked; otherwise it is the y of a down event that began at the top.
	 */
	private float downY = -1;
	private boolean refreshing;

	public PullRefreshLayout(Context context, View content) {
		super(context);
		this.content = content;
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(View.GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the content all the height the header leaves.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public View getContentView() {
		return content;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener listener) {
		this.pullListener = listener;
	}

	public void setPullToRefreshMode(RefreshMode mode) {
		this.mode = mode;
	}

	/** The same as setTipTexts. */
	public void setLabels(int pull, int release, int refreshing) {
		setTipTexts(pull, release, refreshing);
	}

	public void setTipTexts(int pull, int release, int refreshing) {
		this.pullText = getContext().getText(pull);
		this.releaseText = getContext().getText(release);
		this.refreshingText = getContext().getText(refreshing);
	}

	/**
	 * Puts the header back to its resting state before the first pull.
	 */
	public void prepare() {
		refreshing = false;
		downY = -1;
		header.setVisibility(View.GONE);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Starts a refresh as if the user had pulled.
	 */
	public void setRefreshing() {
		// A call while a refresh runs is ignored, and without a listener refreshing never turns
		// true.
		if (refreshing || refreshListener == null) {
			return;
		}
		refreshing = true;
		header.setText(refreshingText);
		header.setVisibility(View.VISIBLE);
		// State 2 is reported before onRefresh runs, so a listener that completes at once still
		// reports 2 before 3.
		notifyPull(2);
		refreshListener.onRefresh(this);
	}

	public void onRefreshComplete() {
		onRefreshComplete(true);
	}

	public void onRefreshComplete(boolean success) {
		refreshing = false;
		header.setVisibility(View.GONE);
		notifyPull(3);
	}

	private boolean atTop() {
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			// An empty list counts as at the top; otherwise the first row must show with its top
			// not above the padding, so a row scrolled 5px under it fails.
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		// Views other than lists are at the top when their scrollY is 0.
		return content.getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled or refreshing, every touch goes straight to the content.
		if (mode == RefreshMode.DISABLED || refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down away from the top leaves -1, so the whole gesture scrolls the content.
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move beyond the slop is taken; upward moves give a negative distance
			// and stay with the content.
			return downY >= 0 && ev.getY() - downY > touchSlop;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (downY < 0 || refreshing) {
			return super.onTouchEvent(ev);
		}
		float pulled = ev.getY() - downY;
		// The threshold is 60dp: at density 2 a pull must exceed 120px to be ready.
		boolean ready = pulled > header.getResources().getDisplayMetrics().density * 60;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			header.setVisibility(View.VISIBLE);
			header.setText(ready ? releaseText : pullText);
			notifyPull(ready ? 1 : 0);
			return true;
		case MotionEvent.ACTION_UP:
			downY = -1;
			// The header is hidden first; setRefreshing shows it again with the refreshing text
			// when a listener is set.
			if (ready) {
				header.setVisibility(View.GONE);
				setRefreshing();
			} else {
				header.setVisibility(View.GONE);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the pull without refreshing.
			downY = -1;
			header.setVisibility(View.GONE);
			return true;
		default:
			return true;
		}
	}

	private void notifyPull(int state) {
		if (pullListener != null) {
			pullListener.onPullEvent(this, state);
		}
	}
}
