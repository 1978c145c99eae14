package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * Counts down to a time and tells its listener, once a tick (on the UI thread), the text "prefix
 * time left" ({@link #formatTime}: days, hours, minutes and seconds in their units and colours);
 * at the end {@link CountdownListener#onFinish()}, on {@link #cancel()} onCancel.
 */
public class CountdownTicker {

	public interface CountdownListener {
		/** The text of a tick, and how far the countdown got (0 to its maximum, -1 without one). */
		void onTextUpdate(CharSequence text, int progress);

		void onFinish();

		void onCancel();
	}

	private final MarketBaseActivity activity;
	private final CountdownListener listener;
	private final int progressMax;
	private final long total;
	private final long interval;
	private final String prefix;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long endAt;
	private boolean running;

	protected String dayUnit;
	protected String hourUnit;
	protected String minuteUnit;
	protected String secondUnit;
	protected int dayColor;
	protected int hourColor;
	protected int minuteColor;
	protected int secondColor;
	/** Where the time starts in the text (after the prefix), and where the last coloured part ends. */
	protected int spanStart;
	protected int spanEnd;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			long left = endAt - SystemClock.elapsedRealtime();
			if (left <= 0) {
				running = false;
				listener.onFinish();
				return;
			}
			listener.onTextUpdate(buildText(left), progressMax < 0 ? -1
					: (int) (progressMax * (total - left) / Math.max(1, total)));
			handler.postDelayed(this, Math.min(interval, left));
		}
	};

	/**
	 * @param progressMax the progress at the end, -1 for none
	 * @param millisInFuture the time left
	 * @param interval the time between ticks
	 * @param prefixRes the text before the time left
	 */
	public CountdownTicker(MarketBaseActivity activity, CountdownListener listener, int progressMax, long millisInFuture,
			long interval, int prefixRes) {
		this.activity = activity;
		this.listener = listener;
		this.progressMax = progressMax;
		this.total = millisInFuture;
		this.interval = interval;
		this.prefix = activity.getResString(prefixRes);
		dayUnit = activity.getResString(R.string.countdown_day);
		hourUnit = activity.getResString(R.string.countdown_hour);
		minuteUnit = activity.getResString(R.string.countdown_minute);
		secondUnit = activity.getResString(R.string.countdown_second);
		endAt = SystemClock.elapsedRealtime() + millisInFuture;
	}

	/** The colours (colour resources) of the days, hours, minutes and seconds. */
	public void setColors(int dayRes, int hourRes, int minuteRes, int secondRes) {
		dayColor = activity.loadColor(dayRes);
		hourColor = activity.loadColor(hourRes);
		minuteColor = activity.loadColor(minuteRes);
		secondColor = activity.loadColor(secondRes);
	}

	/** Counts down from now for this long. */
	public void setRemaining(long millis) {
		endAt = SystemClock.elapsedRealtime() + millis;
	}

	public void start() {
		running = true;
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	public void cancel() {
		if (running) {
			running = false;
			handler.removeCallbacks(tick);
			listener.onCancel();
		}
	}

	private CharSequence buildText(long left) {
		SpannableStringBuilder builder = new SpannableStringBuilder(prefix).append(' ');
		spanStart = builder.length();
		spanEnd = spanStart;
		long seconds = left / 1000;
		formatTime(seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60, builder);
		return builder;
	}

	/**
	 * Appends the time left to the builder (which holds the prefix up to spanStart): every unit
	 * from the largest non-zero one on, each number in its colour.
	 */
	protected void formatTime(long days, long hours, long minutes, long seconds, SpannableStringBuilder builder) {
		long[] values = { days, hours, minutes, seconds };
		String[] units = { dayUnit, hourUnit, minuteUnit, secondUnit };
		int[] colors = { dayColor, hourColor, minuteColor, secondColor };
		boolean started = false;
		for (int i = 0; i < values.length; i++) {
			if (!started && values[i] == 0 && i < values.length - 1) {
				continue;
			}
			started = true;
			int start = builder.length();
			builder.append(String.valueOf(values[i]));
			spanEnd = builder.length();
			builder.setSpan(new ForegroundColorSpan(colors[i]), start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(units[i]);
		}
	}
}
