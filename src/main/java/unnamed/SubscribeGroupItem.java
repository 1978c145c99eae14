package unnamed;

import java.util.List;

/**
 * A card of a feed with several things to subscribe to ({@link #getSubscribes()}).
 */
public class SubscribeGroupItem extends AppListItem {
	private List<SubscribeInfo> subscribes;

	public List<SubscribeInfo> getSubscribes() {
		return subscribes;
	}

	public void setSubscribes(List<SubscribeInfo> subscribes) {
		this.subscribes = subscribes;
	}
}
