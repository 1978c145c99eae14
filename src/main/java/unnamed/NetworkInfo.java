package unnamed;

/**
 * The current connection as NetworkHttpClient needs it: its type and the proxy it reports.
 */
public class NetworkInfo {

	private final ConnectionHelper.NetType netType;
	private final String proxyHost;
	private final int proxyPort;

	public NetworkInfo(ConnectionHelper.NetType netType, String proxyHost, int proxyPort) {
		this.netType = netType;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	public ConnectionHelper.NetType getNetType() {
		return netType;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	/** -1 when no port was reported. */
	public int getProxyPort() {
		return proxyPort;
	}
}
