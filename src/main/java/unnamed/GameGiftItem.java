package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.GiftInfo;

/**
 * A gift row of the follow list (item type 37): a gift pack of a followed game and the game.
 */
public class GameGiftItem extends AppListItem {

	private GiftInfo gift;
	private AppInfo appData;

	public GameGiftItem() {
		setType(37);
	}

	public GiftInfo getGift() {
		return gift;
	}

	public void setGift(GiftInfo gift) {
		this.gift = gift;
	}

	public AppInfo getAppData() {
		return appData;
	}

	public void setAppData(AppInfo appData) {
		this.appData = appData;
	}
}
