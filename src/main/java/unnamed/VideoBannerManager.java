/*
 * Coordinates auto play of video banners through static state: one current player, the keys of
 * videos already treated as shown, and one pending delayed job. scheduleAutoPlay and
 * schedulePlayDelayed post a job. When the list is not scrolling and no current video is visible,
 * that job calls autoPlayVisible, which starts the topmost visible holder not yet shown. Keys stop
 * repeated shown events from restarting a video; unmarkShown, refreshShown and the cancel methods
 * clear them. setCurrentPlayer and releasePlayer keep one player current.
 */
package unnamed;

import android.view.View;

import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.zhiyoo.ZhiyooBannerVideoInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Video banner manager, which controls video auto play
 */
public class VideoBannerManager {

	/**
	 * Replaced by setCurrentPlayer and cleared by releasePlayer; the auto-play passes start
	 * nothing while its video view is shown.
	 */
	private static BannerPlayer         currentPlayer;  // currentPlayer
	/**
	 * Created lazily and holds each key once; autoPlayVisible never starts a video whose key is
	 * here.
	 */
	private static ArrayList<String> shownKeys;         //store banner keys for dealing with banner scroll
	/**
	 * Each schedule call removes this job from the handler before posting a new one, so at most
	 * one waits.
	 */
	private static Runnable             pendingRunnable;

	/**
	 * Both heights are cached after their first nonzero result and shared by every caller.
	 */
	private static int             videoHeightSpecial    = 0; // video height [for special banner]
	private static int             videoHeight           = 0; // video height
	/**
	 * True while no autoPlayVisible pass runs; a call made during a pass is dropped, not queued.
	 */
	private static AtomicBoolean _atomicBoolean	  = new AtomicBoolean(true);

	public static BannerCallback currentCallback = null;
	public static int            lastIndex       = -1;
	public static AtomicBoolean  enabled         = new AtomicBoolean(false);
	/*
    * Is video banner type
    * */
	public static boolean isVideoType(int type) {
		return type == 1;
	}

	
	
	/*
	 * 是否可自动播放
	 */
	public static boolean canAutoPlay(MarketBaseActivity activity) {
		// Mode 1 always allows auto play, mode 2 allows it only on Wi-Fi, and any other mode does
		// not.
		return ConfigManager.getInstance(activity).getVideoAutoPlayMode() == 1
				|| (ConfigManager.getInstance(activity).getVideoAutoPlayMode() == 2 && ConnectionHelper
						.getInstance(activity).isWifi());
	}

	/*
    * Update banner current index
    * */
	public static boolean updateIndex(int index) {
		// Since lastIndex starts at -1, the first call with index 0 reports a change.
		boolean isChanged = false;
		if (VideoBannerManager.lastIndex != index) {
			VideoBannerManager.lastIndex = index;
			isChanged = true;
		}
		return isChanged;
	}

	
	
	
	/*
	 * 根据视频的类型获取高度
	 */
	public static int getBannerHeight(MarketBaseActivity activity, BannerVideoInfo data) {
		if (data.getBannerType() == 3) {
			if (videoHeightSpecial == 0) {	// 高度为0的话，取原值
				// Dividing before multiplying truncates: short side 1080 with padding 30 gives
				// (1080-60)/16*9 = 63*9 = 567. A zero result is not cached, so the dimension
				// fallback is returned and the formula is tried again on the next call.
				videoHeightSpecial = ((AppStateManager.getInstance().screenShortSide) - activity
						.getDimensionPixelSize(R.dimen.list_icon_padding_left) * 2)/16*9;
				if (videoHeightSpecial == 0) {
					return activity
							.getDimensionPixelSize(R.dimen.video_banner_height);
				}
			}
			return videoHeightSpecial;
		}
		if (videoHeight == 0) {	// 高度为0的话，取原值
			// Example: short side 1080 gives 1080/16*9 = 67*9 = 603.
			videoHeight = ((AppStateManager.getInstance().screenShortSide))/16*9;
			if (videoHeight == 0) {
				return activity
						.getDimensionPixelSize(R.dimen.video_banner_height);
			}
		}
		return videoHeight;
	}

	/*
    * Save players shown,banner will dispatch shown event everytime,
    * so check current state to support banner scroll
    * */
	public static void markShown(BannerPlayer player) {
		if (shownKeys == null) {
			shownKeys = new ArrayList<String>(4);
		}
		String dataKey = player.getVideoInfo().getKey();
		if (!shownKeys.contains(dataKey)) {	//add
			shownKeys.add(dataKey);
		}
	}

	/*
    * If video shown,banner will dispatch shown event everytime, so check current state
    * */
	private static boolean isShownKey(BannerPlayer player) {
		return shownKeys != null
				&& shownKeys.size() > 0
				&& shownKeys.contains(player.getVideoInfo()
						.getKey());
	}
	/*
    * Remove shown video tag,when video un visible
    * */
	public static void unmarkShown(BannerVideoInfo data) {
		if (shownKeys != null && shownKeys.size() > 0) {
			shownKeys.remove(data.getKey());
		}
	}

	/*
    * Reset banner state
    * */
	public static void resetCurrent() {
		refreshShown(null);
	}

	/*
   * Reset banner state
   * */
	public static void refreshShown(BannerVideoInfo data) {

		// Afterwards the list holds at most the current player's key. It is kept when data names
		// that video, and otherwise only while its view is on screen.
		if (shownKeys != null) {
			shownKeys.clear();
		} else {
			shownKeys = new ArrayList<String>(4);
		}
		if(data != null && currentPlayer != null && data.getKey().equals(currentPlayer.getVideoInfo().getKey()) ){
			shownKeys.add(data.getKey());
		}else {
			//resume shown item
			if (currentPlayer != null && !shownKeys.contains(currentPlayer.getVideoInfo().getKey())) {
				if (currentPlayer.getVideoView().isShown()) {
					shownKeys.add(currentPlayer.getVideoInfo().getKey());
				}
			}
		}
	}
	/*
    * Set current player
    * */
	public static void setCurrentPlayer(BannerPlayer player) {
		// Swaps when key or instance differs, stopping the old player only if its underlying
		// player differs, so a shared one keeps playing.
		if (currentPlayer == null) {
			currentPlayer = player;
		} else if(!player.getVideoInfo().getKey().equals(currentPlayer.getVideoInfo().getKey())
				|| player != currentPlayer ){
			BannerPlayer item = currentPlayer;
			currentPlayer = player;
			if (player.getPlayer() != item.getPlayer()) {	// 播放器不同，需要释放之前的播放器
				item.stopVideo();
			}
		}
	}


	/**
	 * Calls stopVideo but keeps the player as current; stopCurrent calls pauseVideo instead.
	 */
	public static void pauseCurrent() {
		if (currentPlayer != null) {
			currentPlayer.stopVideo();
		}
	}
	/*
    * Tag video item,it will be recycled soon
    * */
	public static void releasePlayer(BannerPlayer item) {
		// A null item releases whatever is current; otherwise only a current player with the same
		// video key is stopped and cleared.
		if(currentPlayer != null && (item == null || currentPlayer.getVideoInfo().getKey().equals(item.getVideoInfo().getKey()))){
			if (currentPlayer.getPlayer() != null) {
				currentPlayer.stopVideo();
			}
			currentPlayer = null;//finish current
		}

	}

	/**
	 * A player started by a tap: its video counts as shown, so the banner's shown events do not
	 * start it again.
	 */
	public static void registerPlayer(BannerPlayer player) {
		markShown(player);
	}

	public static boolean isCurrentPlayer(BannerPlayer item) {
		// Compares keys, not instances, so another holder bound to the same video also counts as
		// current.
		return currentPlayer != null && currentPlayer.getVideoInfo().getKey().equals(item.getVideoInfo().getKey());
	}

	/*
    * 在指定时间后（2.5秒）加载视频，避免快速滑动的时候，加载视频资源
    * */
	public static void scheduleAutoPlay(final MarketBaseActivity activity, final BindableView holder,  final BannerCallback callback) {
		// The same non-null callback as last time reschedules nothing, so repeated shown events do
		// not push the start back; a null callback always reschedules.
		if (callback == null || currentCallback == null || currentCallback != callback) {
			currentCallback = callback;
			if (pendingRunnable != null) {
				activity.getHandler().removeCallbacks(pendingRunnable);
			}
			pendingRunnable = new Runnable() {

				@Override
				public void run() {
					if (currentPlayer == null
							|| !currentPlayer.getVideoView()
							.isShown()) {
						if (callback == null) {
							// A null callback sends autoPlayVisible to its banner-holder branch,
							// so only a BannerVideoHolder here can start.
							List<BindableView> views = new ArrayList<BindableView>(1);
							views.add(holder);
							autoPlayVisible(activity, views, callback);
						} else if (callback != null && !callback.isScrolling()) {	// 执行播放视频
							autoPlayVisible(activity, callback.getVisibleItems(), callback);
						}
					}
				}
			};
			activity.runDelayed(pendingRunnable, 2500);
		}
	}

	/*
    * Start video working
    * */
	public static void autoPlayVisible(MarketBaseActivity activity, List<BindableView> list ,BannerCallback callback) {
		if (_atomicBoolean.get()) {
			_atomicBoolean.set(false);
			BannerVideoHolder minBanner = null;

			// Check permission
			if (canAutoPlay(activity) && (currentPlayer == null || !currentPlayer.getVideoView()
					.isShown())) {
				// Callback banner type 1 selects list holders by getOffsetTop; anything else, null
				// included, selects banner holders by getItemTop.
				if (callback != null && callback.getBannerType() == 1) {
					VideoItemHolder minHolder = null;

					//Auto play the topmost visiable view.
					for (int index = 0; index < list.size(); index++) {
						BindableView baseSupportHolder = list.get(index);
						if (baseSupportHolder instanceof VideoItemHolder) {

							VideoItemHolder item = (VideoItemHolder) baseSupportHolder;

							if (item.getRootView().isShown()) {
								boolean shownByRecycle = isShownKey(item);
								boolean playerAlreadyLoad = currentPlayer != null
										&& (currentPlayer.getVideoView().isShown()
										|| item == currentPlayer || item
										.getPlayer() == currentPlayer
										.getPlayer()) && currentPlayer.getVideoInfo().getKey().equals(item.getData().getKey());
								// Keeps the eligible holder nearest the top: offsets 120 and 40
								// leave the one at 40.
								if (!shownByRecycle && !playerAlreadyLoad
										&& ((minHolder == null) || (minHolder
										.getOffsetTop() > item
										.getOffsetTop()))) {
									minHolder = item;
								}
							}
						}
					}

					if (minHolder != null && (callback == null || !callback.isScrolling())) {
						// A current player whose view scrolled away loses its key and is stopped,
						// so it can auto-play again later.
						if (currentPlayer != null && !currentPlayer.getVideoView()
								.isShown()) {
							unmarkShown(currentPlayer.getVideoInfo());
							currentPlayer.stopVideo();
						}
						setCurrentPlayer(minHolder);
						minHolder.startPlayback(0);
					}
				} else {
				//Auto play the topmost visiable view.
					for (int index = 0; index < list.size(); index++) {
						BindableView baseSupportHolder = list.get(index);

						if (baseSupportHolder instanceof BannerVideoHolder) {
							BannerVideoHolder item = (BannerVideoHolder) baseSupportHolder;
							if (item.getRootView().isShown()) {
								boolean shownByRecycle = isShownKey(item);
								boolean playerAlreadyLoad = currentPlayer != null
										&& (currentPlayer
										.getVideoView().isShown() || item == currentPlayer
								|| item.getPlayer() == currentPlayer
								.getPlayer()) && currentPlayer.getVideoInfo().getKey().equals( ((ZhiyooBannerVideoInfo) item.getItemData()).getBannerVideoInfo().getKey() );
								if (!shownByRecycle && !playerAlreadyLoad) {
									if((minBanner == null) ||
											(minBanner.getItemTop() > item
													.getItemTop())) {
										minBanner = item;
									}

								}
							}
						}
					}
					if (minBanner != null &&(callback == null || !callback.isScrolling())) {
						if (currentPlayer != null && !currentPlayer.getVideoView().isShown()) {
							unmarkShown(currentPlayer.getVideoInfo());
							currentPlayer.stopVideo();
						}
						// This branch starts the banner without calling setCurrentPlayer first.
						minBanner.startPlayer(0);
					}
				}
			}
			_atomicBoolean.set(true);
		}
	}

		/*
    * 延时播放
    * */
  public static void schedulePlayDelayed(final MarketBaseActivity activity, final BannerCallback callback, int delay) {
	  // Only delay 0 schedules anything, with a fixed 1000 ms wait. The job replaces any job from
	  // scheduleAutoPlay but leaves currentCallback unchanged.
	  if (delay == 0) {
		  if (pendingRunnable != null) {
			  activity.getHandler().removeCallbacks(pendingRunnable);
		  }
		   pendingRunnable = new Runnable() {
			@Override
			public void run() {

				if (!callback.isScrolling() && !activity.isInBackground()) {
					autoPlayVisible(activity, callback.getVisibleItems(),callback);
				}
			}
        };
		  activity.runDelayed(pendingRunnable, 1000);
	  }
  }

	/*
    * 根据滚动取消正在加载的视频图片
    * */
  public static void cancelVideoItemImageLoad(final MarketBaseActivity activity, final BannerCallback callback, final BindableView item) {
	  // Scrolling and the overlay being GONE are checked now; the release runs later on the UI
	  // thread.
	  if (callback.isScrolling() && activity.getOverlayView()
			  .getVisibility() == View.GONE) {
		  if (item instanceof VideoItemHolder) {
			  final VideoItemHolder videoHolder = (VideoItemHolder) item;
			  final BannerVideoInfo data = videoHolder.getData();
			  Logger.error("cancelLoadImage ---player--- " + (data == null ? "null" :data.getTitle() +", holder isShown "+videoHolder.getRootView().isShown()));
			  if (data != null) {
				  activity.runOnUi(new Runnable() {
					  @Override
					  public void run() {
						  Logger.error( "cancelLoadImage in post data.getPlayer() "+data.getPlayer());
						  // A pending load only clears its flag. Otherwise the holder is stopped,
						  // detached, unmarked, and released if it is current.
						  if (data.isLoadPending()) {
							  data.setLoadPending(false);//重置下次load状态
						  } else {
							  videoHolder.stopVideo();
							  videoHolder.setVideoPlayer(null);
							  unmarkShown(data);
							  VideoBannerManager.releasePlayer(videoHolder);
						  }
					  }
				  });
			  }
		  }
	  }
  }

	/*
    * Pause current video
    * */
	public static void stopCurrent() {
		if (currentPlayer != null) {
			currentPlayer.pauseVideo();//暂停当前视屏
		}
	}

	/*
    * Return current player if it is a BannerVideoHolder
    * */
	public static BannerPlayer getCurrentZhiyooPlayer() {
		// Null both when nothing is current and when the current player is a VideoItemHolder.
		if (currentPlayer != null && currentPlayer instanceof BannerVideoHolder) {
			return currentPlayer;
		}
		return null;
	}

	/*
    * 根据滚动取消正在加载的视频图片
    * */
	public static void cancelBannerVideoImageLoad(final MarketBaseActivity activity, final BannerCallback callback, final BindableView item) {
		// Same flow as cancelVideoItemImageLoad, for BannerVideoHolder items and their
		// getVideoInfo data.
		if (callback.isScrolling() && activity.getOverlayView()
				.getVisibility() == View.GONE) {
			if (item instanceof BannerVideoHolder) {
				final BannerVideoHolder videoHolder = (BannerVideoHolder) item;
				final BannerVideoInfo data = videoHolder.getVideoInfo();
				if (data != null) {
					activity.runOnUi(new Runnable() {
						@Override
						public void run() {
							Logger.error( "cancelLoadImage in post data.getPlayer() "+data.getPlayer());
							if (data.isLoadPending()) {
								data.setLoadPending(false);//重置下次load状态
							} else {
								videoHolder.stopVideo();
								videoHolder
										.setVideoPlayer(null);
								unmarkShown(data);
								VideoBannerManager.releasePlayer(videoHolder);
							}
						}
					});
				}
			}
		}
	}
}
