package unnamed;

import java.util.List;

/**
 * A group of subscriptions of a feed (item types 27 and 28), as the app lists name it.
 */
public class SubscribeGroupInfo extends SubscribeGroupItem {

	public List<SubscribeInfo> getSubscribeList() {
		return getSubscribes();
	}
}
