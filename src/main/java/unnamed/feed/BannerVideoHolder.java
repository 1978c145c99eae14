package unnamed.feed;

import android.widget.AbsListView;

import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.ui.MarketBaseActivity;

import unnamed.ScrollAwareListAdapter;
import unnamed.VideoItemHolder;

/**
 * The card of a video banner at the head of a feed list ({@link BannerVideoInfo}, item type 32):
 * its cover and the row of its app. The header cards name it BannerVideoHolder, a name the
 * forum's video row has in the package unnamed; they import this one.
 */
public class BannerVideoHolder extends VideoItemHolder {

	public BannerVideoHolder(MarketBaseActivity activity, AbsListView listView, ScrollAwareListAdapter adapter,
			BannerVideoInfo item, boolean compact, boolean topLineVisible) {
		super(activity, listView, adapter, item, compact, topLineVisible);
	}

	/** Shows the video's cover again (preparePlayer). */
	public void prepareVideo() {
		preparePlayer();
	}
}
