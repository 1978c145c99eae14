/*
 * Wraps a top header and a pager whose current page has its own scrolling content. Vertical drags
 * scroll this layout until scrollY reaches topViewHeight, and then the gesture goes to the page's
 * scroll child. On each ACTION_DOWN, getCurrentScrollView re-resolves contentView and listView,
 * and onInterceptTouchEvent uses them to decide who owns the move. onTouchEvent scrolls this
 * layout, and when this layout hits either end of its range it posts a synthetic ACTION_DOWN to
 * hand the gesture back. Flings run through the OverScroller, and computeScroll feeds each step
 * into scrollTo, which clamps the offset, updates atTop and notifies the listener.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.OverScroller;

import com.priravan.market.ui.widget.MarketViewPager;
import com.priravan.market.ui.widget.WrapperScrollView;
import com.doki.anzhi.R;

/**
 * Scroll wrapper view across all pages in main view.
 * The top view scrolls away first, then the page content of the current pager item takes over.
 */
public class StickyNavLayout extends WrapperScrollView {
	/**
	 * Scroll container of the selected page, refreshed by getCurrentScrollView; it keeps its
	 * previous value when no pager is set or the adapter is of another type.
	 */
	private ViewGroup contentView;
	/**
	 * Replaced by getCurrentScrollView when the page's loaded view is visible; its
	 * parentInterceptEnabled decides whether this layout may claim upward moves once the top view
	 * is hidden.
	 */
	private StickyScrollChild listView;
	private OnScrollChangedListener scrollListener;
	private MarketViewPager viewPager;
	private OverScroller scroller;
	private VelocityTracker velocityTracker;

	/**
	 * last touch event Y. for calc delta Y
	 */
	private float lastDragY;
	/**
	 * last touch event X. for calc delta X
	 */
	private float lastDragX;
	/**
	 * for one touch event sequence
	 */
	private float downRawY;
	/**
	 * Set once a move is claimed vertically and cleared on UP or CANCEL; while it is true,
	 * scrollTo reports scroll changes but not onScrollStopped.
	 */
	private boolean isDragging;
	/**
	 * whether the top view is fully scrolled away.
	 */
	private boolean atTop = false;

	protected boolean scrollStopped = true;

	public boolean scrollable = true;

	private boolean touchEnabled = true;
	private int topViewHeight;
	/**
	 * Once a gesture is refused or cancelled, every later event of it is dropped until the next
	 * ACTION_DOWN clears this.
	 */
	private boolean eventsCancelled;
	private int touchSlop;
	private int maxFlingVelocity;
	private int minFlingVelocity;
	private int flingThreshold = 1500;
	private int scrollThreshold = 400;

	/**
	 * One-shot flag: the next ACTION_DOWN seen in onInterceptTouchEvent is intercepted and the
	 * flag is reset; UP and CANCEL also reset it.
	 */
	public boolean consumeDown;
	/**
	 * Marks a handoff to the child that is waiting on the posted runnable; any intercept call or
	 * any DOWN, UP or CANCEL in onTouchEvent clears it, which cancels that handoff.
	 */
	public boolean childDispatchPending;

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t);//when scroll event occurs
		public void onScrollStopped();//when scroll stopped
	}

	public StickyNavLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public StickyNavLayout(Context context) {
		this(context, null);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The tracker is recycled on detach, so it must be obtained again for touch handling to
		// work after the view is reattached.
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.velocityTracker != null) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
	}

	protected void initView(Context context) {
		this.scroller = new OverScroller(context);
		this.velocityTracker = VelocityTracker.obtain();
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
		this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setViewPager(MarketViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setListView(StickyScrollChild listView) {
		this.listView = listView;
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = (enabled);
	}

	public void setTopViewHeight(int topViewHeight) {
		this.topViewHeight = topViewHeight;
		// Recomputed so that a height change while scrolled takes effect at once, e.g. scrollY 300
		// with a new height of 300 makes atTop true.
		this.atTop = (getScrollY() == this.topViewHeight);
	}

	public void setScrollAble(boolean b) {
		this.scrollable = (b);
	}

	/**
	 * Only the two listed adapter types are resolved, and their items are cast to
	 * ChannelEmptyView. The loaded view's content view is preferred; otherwise the currently
	 * visible view is used if it is a ViewGroup, and if neither applies contentView stays null.
	 */
	private void getCurrentScrollView() {
		if (viewPager != null) {
			Adapter pagerAdapter = viewPager.getAdapter();
			if ((pagerAdapter instanceof ListPageBase.ScrollablePagerAdapter) || (pagerAdapter instanceof ListPage.ListPageAdapter)) {
				ChannelEmptyView loadingView = (ChannelEmptyView) pagerAdapter.getItem(viewPager.getSelection());
				View loadedView = loadingView.getLoadedView(); 
				contentView = null;
				if (loadedView != null && loadedView.getVisibility() == View.VISIBLE) {
					// look up the scrollable content of the loaded page
					contentView = (ViewGroup) loadedView.findViewById(R.id.id_stickynavlayout_contentview);
					// contentView is cleared first, so a view found on an earlier call is not
					// reused for the current page.
					listView = (StickyScrollChild) contentView;
				}
				if (contentView == null) {
					View visibleView = loadingView.getCurrentVisibleView();
					if (visibleView != null && visibleView instanceof ViewGroup) {
						contentView = (ViewGroup) visibleView;
					}
				}
			}
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!touchEnabled) {
				eventsCancelled = true;
				return false;
			}
			eventsCancelled = false;
		} else if (eventsCancelled) {
			return false;
		} else if (!touchEnabled) {
			// Touch was disabled mid-gesture, so a CANCEL copy goes down to let children drop
			// their pressed state; the rest of the gesture is then ignored.
			MotionEvent ev = MotionEvent.obtain(event);
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
			ev.recycle();
			eventsCancelled = true;
			return false;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		final float x = event.getRawX();
		final float y = event.getRawY();
		// Any handoff scheduled by onTouchEvent is dropped as soon as a newer event reaches
		// interception.
		childDispatchPending = false;

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
			}
			float deltaY = y - lastDragY;
			float deltaX = x - lastDragX;

			// A move is claimed when it is mostly vertical and either the top view is already
			// hidden or the move exceeds the slop, e.g. deltaY -12, deltaX 3, slop 8 gives 12 > 3
			// and 12 > 8.
			if (isDragging || (Math.abs(deltaY) > Math.abs(deltaX) && (atTop || (Math.abs(deltaY) > touchSlop)))) {
				// Horizontal scroll for MarketViewPager
				// Vertical scroll for each item
				// 垂直滑动内部内容
				isDragging = true;
				// The last position is stored only for claimed moves, so small unclaimed moves add
				// up against the down point until the slop is crossed.
				lastDragX = x;
				lastDragY = y;
				if (contentView == null){
					return super.onInterceptTouchEvent(event);
				}
				// Empty and offline pages have nothing to scroll, so this layout always takes the
				// move.
				if (contentView.getId() == R.id.no_content_view || contentView.getId() == R.id.offline_view) {
					return true;
				} else {
					// A negative deltaY means the finger moves up, and with the top view gone
					// further scrolling belongs to the child.
					if (getScrollY() >= topViewHeight && deltaY < 0) {
						// top view fully scrolled away: let the child scroll unless it allows the parent
						if (listView != null && !listView.parentInterceptEnabled) {
							return false;
						} else {
							return super.onInterceptTouchEvent(event);
						}
					} else if (contentView instanceof ListView) {
						getCurrentScrollView();
						ListView contentListView = (ListView) contentView;
						boolean bIsTop = false;
						int firstVisiblePos = contentListView.getFirstVisiblePosition();
						View firstVisibleItem = contentListView.getChildAt(firstVisiblePos);
						// With the top view hidden, the list keeps the move unless it shows
						// position 0 flush at its top and the finger moves down; e.g. atTop, first
						// item top 0, deltaY +10 gives bIsTop true, so this layout intercepts to
						// bring the header back.
						if (atTop && (getScrollY() != 0 || deltaY >= 0) && (firstVisiblePos != 0 || firstVisibleItem == null || firstVisibleItem.getTop() != 0
								|| deltaY <= 0)) {
							bIsTop = false;
						} else {
							bIsTop = true;
						}
						return bIsTop;
					} else if (getScrollY() == 0 && deltaY < 0
                            || atTop == false && getScrollY() > 0
							|| (contentView.getScrollY() == 0 && atTop == true && deltaY > 0)) {
						// For other content this layout intercepts when it is at 0 and the finger
						// moves up, when the header is partly visible, or when the header is
						// hidden, the content sits at its own top and the finger moves down.
						return true;
					}
				}
			}
			break;

		case MotionEvent.ACTION_DOWN:
			// Stopping a running fling lets the finger catch the content where it is.
			if (!this.scroller.isFinished()) {
				this.scroller.abortAnimation();
			}
			this.velocityTracker.clear();
			this.velocityTracker.addMovement(event);
			getCurrentScrollView();
			lastDragY = y;
			lastDragX = x;
			downRawY = y;

			if (consumeDown) {
				consumeDown = false;
				return true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
			}
			this.isDragging = false;
			consumeDown = false;
		}

		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Returning true on DOWN keeps the rest of the gesture coming to this method.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float y = event.getRawY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			velocityTracker.clear();
			velocityTracker.addMovement(event);
			lastDragY = y;
			this.childDispatchPending = false;
			return true;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.scrollStopped = true;
			if (this.scrollListener != null) {
				this.scrollListener.onScrollStopped();
			}
			this.isDragging = false;
			this.childDispatchPending = false;
			// Velocity is in pixels per second, capped at maxFlingVelocity, and negated because a
			// downward finger must lower scrollY; e.g. an upward flick of -2000 becomes
			// fling(2000).
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			fling(-(int) velocityTracker.getYVelocity());
			velocityTracker.clear();
			break;

		case MotionEvent.ACTION_MOVE:
			float deltaY = y - this.lastDragY;
			// lastDragY is not advanced before dragging starts, so the slop test measures from the
			// down point.
			if (!isDragging && (Math.abs(deltaY) > touchSlop)) {
				this.isDragging = true;
			}

			if (isDragging) {
				this.scrollStopped = false;
				lastDragY = y;
				// Further scrolling here would leave this layout's range, so the gesture is handed
				// off: returning false and later re-dispatching a DOWN at the current position
				// lets interception route it to the child; the event is recycled whether or not it
				// is sent.
				if (((getScrollY() >= topViewHeight && deltaY < 0) || (getScrollY() == 0 && deltaY > 0)) && listView != null) {
					// 将触屏交给子类处理
					this.childDispatchPending = true;
					final MotionEvent downEvent = MotionEvent.obtainNoHistory(event);
					downEvent.setAction(MotionEvent.ACTION_DOWN);
					post(new Runnable() {
						public void run() {
							if (StickyNavLayout.this.childDispatchPending) {
								StickyNavLayout.this.childDispatchPending = false;
								dispatchTouchEvent(downEvent);
							}
							downEvent.recycle();
						}
					});
					return false;
				}

				// An upward finger move of 20 px gives deltaY -20 and scrolls the content 20 px
				// up.
				scrollBy(0, (int) -deltaY);
			}
		}
		if (velocityTracker != null) {
			velocityTracker.addMovement(event);
		}
		return false;
	}

	@Override
	public void fling(int velocityY) {
		OverScroller flingScroller = scroller;
		// The range is bounded below by 0 and open above; each step reaches the view through
		// computeScroll and scrollTo.
		flingScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, Integer.MAX_VALUE);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's current offset and invalidates to schedule the next
		// step, until the fling ends or is aborted.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// When scrollable is false every scroll is ignored, including fling steps and scrollBy,
		// which goes through scrollTo.
		if (scrollable) {
			// Negative offsets are clamped, e.g. -15 becomes 0.
			y = y < 0 ? 0 : y;
			if (y != getScrollY()) {
				super.scrollTo(x, y);

				if (scrollListener != null) {
					this.scrollListener.onScrollChanged(x, y);
					// Fling and programmatic steps report stopped after every change; drag steps
					// do not.
					if (!isDragging) {
						scrollListener.onScrollStopped();
					}
				}
			}
			// Exact equality, so an offset past topViewHeight leaves atTop false.
			atTop = (getScrollY() == topViewHeight);
		}
	}

	public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
