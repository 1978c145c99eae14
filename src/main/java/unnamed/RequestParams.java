package unnamed;

/**
 * Statistics that a download request carries to the server with the file address.
 */
public class RequestParams {

	private String source;
	private String extraParams;
	private String statInfo;

	public void setSource(String source) {
		this.source = source;
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}

	public void setStatInfo(String statInfo) {
		this.statInfo = statInfo;
	}

	/** The parameters as a query string ("" when there are none). */
	public String toQuery() {
		StringBuilder sb = new StringBuilder();
		append(sb, "source", source);
		append(sb, "extra", extraParams);
		append(sb, "stat", statInfo);
		return sb.toString();
	}

	private static void append(StringBuilder sb, String key, String value) {
		if (value != null) {
			sb.append(sb.length() == 0 ? "" : "&").append(key).append('=')
					.append(android.net.Uri.encode(value));
		}
	}
}
