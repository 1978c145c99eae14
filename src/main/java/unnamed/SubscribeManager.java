package unnamed;

/**
 * The subscriptions of the app's lists: a finished subscription reaches the lists as a
 * {@link SubscribeChange} (see FeatureListAdapter2.onResult).
 */
public class SubscribeManager {

	private SubscribeManager() {
	}

	/**
	 * A finished subscription: its id, the text and the number of its subscribers now
	 * (getResult), kept with AppSettings.saveSubscribe.
	 */
	public static class SubscribeChange extends TaskPushInfo.SubscribeStatus {

		public SubscribeChange(TaskPushInfo.Result result) {
			super(result);
		}

		public int getResult() {
			return getSubscribeCount();
		}
	}
}
