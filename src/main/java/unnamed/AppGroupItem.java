package unnamed;

/**
 * A row of a discover group: an app (type 1, {@link #getAppData()}) or a card (type 2,
 * {@link #getCardData()}).
 */
public class AppGroupItem {

	private int type;
	private AppItemData appData;
	private AppCardData cardData;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public AppItemData getAppData() {
		return appData;
	}

	public void setAppData(AppItemData appData) {
		this.appData = appData;
	}

	public AppCardData getCardData() {
		return cardData;
	}

	public void setCardData(AppCardData cardData) {
		this.cardData = cardData;
	}
}
