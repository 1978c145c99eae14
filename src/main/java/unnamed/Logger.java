/*
 * Writes each message to android.util.Log under one tag, through String.valueOf, so a null message
 * logs as "null". The Throwable forms add its stack trace. No logging method checks isDebug first.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

/**
 * 日志工具: every message goes to android.util.Log under one tag.
 */
public class Logger {

	private static final String TAG = "Market";

	/**
	 * Shared by all traces: a traceBegin before the last one's traceEnd restarts the clock, so
	 * overlapping timings measure only from the latest begin.
	 */
	private static long traceStart;

	public static boolean isDebug() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void verbose(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(Throwable t) {
		Log.d(TAG, String.valueOf(t), t);
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void info(Throwable t) {
		Log.i(TAG, String.valueOf(t), t);
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void error(String msg, Throwable t) {
		Log.e(TAG, String.valueOf(msg), t);
	}

	/**
	 * Starts timing; traceEnd logs the time passed since.
	 */
	public static void traceBegin(String msg) {
		traceStart = SystemClock.uptimeMillis();
		debug(msg);
	}

	public static void traceEnd(String msg) {
		debug(msg + " (" + (SystemClock.uptimeMillis() - traceStart) + " ms)");
	}
}
