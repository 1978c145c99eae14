package unnamed;

import android.content.Context;

/**
 * The gifts and events of one app (request GIFT_TAG_LIST): {@code query(start, size, app id,
 * package)} then {@code parseInto(events)}, in the rows of {@link TagRequest}; no tags.
 */
public class GiftTagRequest extends TagRequest {

	public GiftTagRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "GIFT_TAG_LIST";
	}
}
