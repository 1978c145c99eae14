package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts a number up from one value to another over a duration, telling its listener the
 * running text on every frame; the last frame shows the end value ({@link #getProgress()} 1).
 */
public class CounterAnimation implements AnimatedTask {

	/** Told of every frame. */
	public interface Listener {
		void onUpdate(CounterAnimation animation);
	}

	private static final long FRAME = 40L;

	private final int from;
	private final int to;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long duration = 1000L;
	private long startTime;
	private float progress;
	private boolean running;
	private Listener listener;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long elapsed = SystemClock.uptimeMillis() - startTime;
			progress = duration <= 0 ? 1f : Math.min(1f, (float) elapsed / duration);
			if (progress >= 1f) {
				running = false;
			} else {
				handler.postDelayed(this, FRAME);
			}
			if (listener != null) {
				listener.onUpdate(CounterAnimation.this);
			}
		}
	};

	public CounterAnimation(int from, int to) {
		this.from = from;
		this.to = to;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void start() {
		handler.removeCallbacks(frame);
		running = true;
		progress = 0f;
		startTime = SystemClock.uptimeMillis();
		handler.post(frame);
	}

	public void cancel() {
		handler.removeCallbacks(frame);
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	/** How far the count is, 0 to 1. */
	public float getProgress() {
		return progress;
	}

	/** The number the count shows now. */
	public CharSequence getText() {
		return String.valueOf(Math.round(from + (to - from) * progress));
	}
}
