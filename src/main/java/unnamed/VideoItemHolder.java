package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.AbsListView;

import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * The card of a video banner of a feed (item type 32): the video's cover and title with the row
 * of the app it is about. The cover is loaded by {@link #preparePlayer()}; a tab page the card
 * sits in learns of its cover view ({@link #setTabPage(TabPage)}). As a {@link BannerPlayer} the
 * card plays its video inline ({@link #startPlayback(int)}) in a surface under its text, the cover
 * standing in as the play layer, when VideoBannerManager picks it.
 */
public class VideoItemHolder extends FeatureCard<BannerVideoInfo> implements DownloadStateHolder, BannerPlayer {

	private AppIconRow appRow;
	private boolean autoPlay = true;
	private FrameLayout surface;

	public VideoItemHolder(MarketBaseActivity activity, AbsListView listView, ScrollAwareListAdapter adapter,
			BannerVideoInfo item, boolean compact, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	@Override
	protected View createExtraView() {
		LinearLayout extra = new LinearLayout(activity);
		extra.setOrientation(LinearLayout.VERTICAL);
		surface = new FrameLayout(activity);
		surface.setVisibility(View.GONE);
		extra.addView(surface, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				activity.getDimensionPixelSize(R.dimen.video_banner_height)));
		appRow = new AppIconRow(activity);
		extra.addView(appRow);
		return extra;
	}

	@Override
	protected String getImageUrl() {
		BannerVideoInfo data = getData();
		return data == null ? null : data.getCoverUrl() != null ? data.getCoverUrl() : data.getIconUrl();
	}

	@Override
	protected void bindExtra() {
		BannerVideoInfo data = getData();
		appRow.setApps(data.getAppInfo() == null ? null : java.util.Collections.singletonList(data.getAppInfo()), 1);
	}

	/** Shows the video's cover again. */
	public void preparePlayer() {
		refresh();
	}

	/** Whether the card's video may play by itself; without a player the cover stays. */
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	/**
	 * Plays the card's video in its surface: with the player the video brings along, or a new one.
	 *
	 * @param playSource 0 by itself (auto-play), 1 by a tap
	 */
	public void startPlayback(int playSource) {
		BannerVideoInfo data = getData();
		if (data == null || StringUtils.isEmpty(data.getVideoUrl())) {
			return;
		}
		if (playSource == 0 && !autoPlay) {
			return;
		}
		ImageRequest player = data.getPlayer();
		if (player == null) {
			player = new ImageRequest(activity, data, playSource);
			player.setCover(imageView.getDrawable());
			data.setPlayer(player);
			VideoReporter.reportPlay(activity, data, 0, playSource);
		}
		if (player.getView().getParent() != surface) {
			if (player.getView().getParent() != null) {
				((ViewGroup) player.getView().getParent()).removeView(player.getView());
			}
			surface.removeAllViews();
			surface.addView(player.getView());
		}
		player.setPlayLayout(imageView);
		surface.setVisibility(View.VISIBLE);
		player.start();
	}

	/** Hands the card's video another player, or none (null). */
	public void setVideoPlayer(ImageRequest player) {
		if (getData() != null) {
			getData().setPlayer(player);
		}
	}

	/** Where the card is in its list, to play the topmost one. */
	public int getOffsetTop() {
		return getRootView().getTop();
	}

	@Override
	public BannerVideoInfo getVideoInfo() {
		return getData();
	}

	@Override
	public View getVideoView() {
		return surface;
	}

	@Override
	public ImageRequest getPlayer() {
		return getData() == null ? null : getData().getPlayer();
	}

	@Override
	public void stopVideo() {
		ImageRequest player = getPlayer();
		if (player != null) {
			player.release();
			setVideoPlayer(null);
		}
		surface.removeAllViews();
		surface.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void pauseVideo() {
		ImageRequest player = getPlayer();
		if (player != null) {
			player.pause();
		}
	}

	public void setTabPage(TabPage tabPage) {
		if (tabPage != null) {
			tabPage.registerView(imageView);
		}
	}

	@Override
	public void refreshDownload(long id) {
		BannerVideoInfo data = getData();
		if (data != null && data.getAppInfo() != null && data.getAppInfo().getId() == id) {
			refresh();
		}
	}

	@Override
	public void refreshPackage(String packageName) {
		refresh();
	}
}
