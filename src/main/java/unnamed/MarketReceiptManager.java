package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the market's receipt pushes (type 11): each receipt entry, as JSON text, is stored in
 * the SharedPreferences file "receipts" until it is taken.
 */
public class MarketReceiptManager {

	private static MarketReceiptManager instance;

	private final SharedPreferences prefs;

	private MarketReceiptManager(Context context) {
		prefs = context.getSharedPreferences("receipts", Context.MODE_PRIVATE);
	}

	public static synchronized MarketReceiptManager getInstance(Context context) {
		if (instance == null) {
			instance = new MarketReceiptManager(context.getApplicationContext());
		}
		return instance;
	}

	/** Stores a receipt entry; then runs done, if given. */
	public synchronized void handleReceipt(String entry, Runnable done) {
		try {
			JSONArray all = new JSONArray(prefs.getString("pending", "[]"));
			all.put(new JSONArray(entry));
			prefs.edit().putString("pending", all.toString()).apply();
		} catch (JSONException e) {
			Logger.error(e);
		}
		if (done != null) {
			done.run();
		}
	}

	/** Stores the result of an action opened from a push or notification, with its stat path. */
	public void recordResult(String result, String path) {
		handleReceipt(new JSONArray().put(result).put(path).toString(), null);
	}

	/**
	 * The main screen was opened by the intent: its analysis key (EXTRA_ANALYSIS_INFO, other than
	 * "-1") is stored as a result, "1" when the opening started a download, else "0".
	 */
	public void handleIntentResult(android.content.Intent intent, boolean startedDownload) {
		String key = intent == null ? null : intent.getStringExtra("EXTRA_ANALYSIS_INFO");
		if (key != null && !"-1".equals(key)) {
			recordResult(key, startedDownload ? "1" : "0");
		}
	}
}
