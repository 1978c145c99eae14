package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Tells what connection the device has (from ConnectivityManager) and the proxy of a mobile one
 * (the http.proxyHost / http.proxyPort settings).
 */
public class ConnectionHelper {

	public enum NetType {
		NONE, WIFI, MOBILE
	}

	private static ConnectionHelper instance;

	private final Context context;

	private ConnectionHelper(Context context) {
		this.context = context;
	}

	public static synchronized ConnectionHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ConnectionHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** Whether the device is on a mobile network now (not Wi-Fi). */
	public boolean isMobile() {
		return getNetworkInfo().getNetType() == NetType.MOBILE;
	}

	/** Whether the device is on Wi-Fi now. */
	public boolean isWifi() {
		return getNetworkInfo().getNetType() == NetType.WIFI;
	}

	@SuppressWarnings("deprecation")
	public NetworkInfo getNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
		NetType type;
		if (active == null || !active.isConnected()) {
			type = NetType.NONE;
		} else if (active.getType() == ConnectivityManager.TYPE_WIFI) {
			type = NetType.WIFI;
		} else {
			type = NetType.MOBILE;
		}
		int port = -1;
		try {
			port = Integer.parseInt(System.getProperty("http.proxyPort", "-1"));
		} catch (NumberFormatException e) {
			Logger.debug(e);
		}
		return new NetworkInfo(type, System.getProperty("http.proxyHost"), port);
	}
}
