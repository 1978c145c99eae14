package com.priravan.market.ui.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.OnWheelScrollListener;
import unnamed.WheelViewAdapter;

/**
 * A slot-machine wheel: it shows three items of its adapter, the current one in the middle, and
 * turns by whole items. {@link #spin} turns it steadily by an offset over a time; {@link #scroll}
 * lands it on the item at an offset from where the spin started (from the current item when it
 * is not spinning), slowing down through its interpolator; {@link #stopScrolling} stops it on the
 * nearest item. The scroll listeners hear when it starts and when it stops. spin and scroll may be
 * called from any thread.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 3;
	private static final int FRAME_MILLIS = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();
	private final Map<Integer, View> itemViews = new HashMap<Integer, View>();
	private WheelViewAdapter adapter;
	private Interpolator interpolator = new LinearInterpolator();
	private boolean cyclic;
	private int currentItem;

	/** Where the wheel stands, in items; whole numbers are items at rest in the middle. */
	private float position;
	private boolean scrolling;
	private float fromPosition;
	private float toPosition;
	private long animationStart;
	private int animationTime;
	private Interpolator animationInterpolator;
	/** The item the last spin started from, and when it started. */
	private int spinItem;
	private volatile long spinStart = -1;
	/** Whether the running turn is a spin rather than a scroll. */
	private boolean spinning;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			float done = animationTime <= 0 ? 1f
					: Math.min(1f, (SystemClock.uptimeMillis() - animationStart) / (float) animationTime);
			position = fromPosition + (toPosition - fromPosition) * animationInterpolator.getInterpolation(done);
			currentItem = normalize(Math.round(position));
			invalidate();
			if (done >= 1f) {
				finish(Math.round(toPosition));
			} else {
				handler.postDelayed(this, FRAME_MILLIS);
			}
		}
	};

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		itemViews.clear();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/** The interpolator of scroll (a spin turns at a steady speed). */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		currentItem = normalize(index);
		position = currentItem;
		invalidate();
	}

	public boolean isScrolling() {
		return scrolling;
	}

	/** Milliseconds since the last spin started; 0 before any. */
	public int getTimePassed() {
		long start = spinStart;
		return start < 0 ? 0 : (int) (SystemClock.uptimeMillis() - start);
	}

	/** Turns the wheel by offset items over time milliseconds at a steady speed. */
	public void spin(final int offset, final int time) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				spinItem = Math.round(position);
				spinStart = SystemClock.uptimeMillis();
				spinning = true;
				start(spinItem + offset, time, new LinearInterpolator());
			}
		});
	}

	/**
	 * Lands the wheel on the item offset items from the item the running spin started from (from
	 * the current item when none runs), over time milliseconds.
	 */
	public void scroll(final int offset, final int time) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				int from = scrolling && spinning ? spinItem : Math.round(position);
				spinning = false;
				start(from + offset, time, interpolator);
			}
		});
	}

	/** Stops the wheel on the nearest item; the listeners hear that it stopped. */
	public void stopScrolling() {
		if (scrolling) {
			handler.removeCallbacks(frame);
			finish(Math.round(position));
		}
	}

	private void start(int target, int time, Interpolator how) {
		handler.removeCallbacks(frame);
		boolean started = !scrolling;
		scrolling = true;
		fromPosition = position;
		toPosition = target;
		animationStart = SystemClock.uptimeMillis();
		animationTime = time;
		animationInterpolator = how;
		if (started) {
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(listeners)) {
				l.onScrollingStarted(this);
			}
		}
		handler.post(frame);
	}

	private void finish(int item) {
		scrolling = false;
		currentItem = normalize(item);
		position = currentItem;
		invalidate();
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(listeners)) {
			l.onScrollingFinished(this);
		}
	}

	private void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	private int getItemCount() {
		return adapter == null ? 0 : adapter.getItemCount();
	}

	private int normalize(int index) {
		int count = getItemCount();
		if (count == 0) {
			return 0;
		}
		if (cyclic) {
			return (index % count + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemCount();
		int itemHeight = getHeight() / VISIBLE_ITEMS;
		if (count == 0 || itemHeight == 0) {
			return;
		}
		int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
		for (int i = first; i <= first + VISIBLE_ITEMS + 1; i++) {
			if (!cyclic && (i < 0 || i >= count)) {
				continue;
			}
			int index = normalize(i);
			View view = adapter.getItemView(index, itemViews.get(index), null);
			itemViews.put(index, view);
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			canvas.translate(0, (i - position + VISIBLE_ITEMS / 2) * itemHeight);
			view.draw(canvas);
			canvas.restore();
		}
	}
}
