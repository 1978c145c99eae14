package unnamed;

/**
 * The app's registration at a sharing platform: app key, redirect URI and the two icons the
 * share grid shows for it.
 */
public class OAuthConfig {

	private final String appKey;
	private final String redirectUri;
	private final String iconUrl;
	private final String iconUrlAlt;

	public OAuthConfig(String appKey, String redirectUri, String iconUrl, String iconUrlAlt) {
		this.appKey = appKey;
		this.redirectUri = redirectUri;
		this.iconUrl = iconUrl;
		this.iconUrlAlt = iconUrlAlt;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getIconUrlAlt() {
		return iconUrlAlt;
	}
}
