package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The purchase records of the apps the user bought in the market, by app id: 0 no record, else
 * the record's state. Lists ask it after opening a bought app, to drop its download task.
 */
public class AccountStore {

	private static AccountStore instance;

	private final SharedPreferences prefs;

	private AccountStore(Context context) {
		prefs = context.getSharedPreferences("account_store", Context.MODE_PRIVATE);
	}

	public static synchronized AccountStore getInstance(Context context) {
		if (instance == null) {
			instance = new AccountStore(context.getApplicationContext());
		}
		return instance;
	}

	/** The state of the purchase record of an app; 0 when there is none. */
	public int getState(long appId) {
		return prefs.getInt(String.valueOf(appId), 0);
	}

	public void setState(long appId, int state) {
		prefs.edit().putInt(String.valueOf(appId), state).apply();
	}

	/** The state of the purchase record (getState), as the lists name it. */
	public int getStatus(long appId) {
		return getState(appId);
	}

	public int queryBackupState(long appId) {
		return getState(appId);
	}

	/** The state of the purchase record (getState), as the area pages name it. */
	public int getBuyStatus(long appId) {
		return getState(appId);
	}

	/** The state of the purchase record (getState), as the subject lists name it. */
	public int query(long appId) {
		return getState(appId);
	}

	/** Drops the purchase record of an app; returns the state it had, 0 when there was none. */
	public int remove(long appId) {
		int state = getState(appId);
		prefs.edit().remove(String.valueOf(appId)).apply();
		return state;
	}
}
