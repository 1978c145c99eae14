package unnamed;

import android.content.Context;

/**
 * Base of the forum requests: the same wire format as BaseRequest, sent to the forum server
 * (ServerConfig.secondaryUrl).
 */
public abstract class BaseRequest2 extends BaseRequest {

	protected BaseRequest2(Context context) {
		super(context);
	}

	@Override
	protected String getUrl() {
		return ServerConfig.secondaryUrl + "/" + getRequestType();
	}

	@Override
	protected String getUrlMask() {
		return ServerConfig.defaultSecondaryUrl;
	}
}
