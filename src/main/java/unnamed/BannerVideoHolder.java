/*
 * Runs a banner row that pairs a video area with a post info row (a VideoHolder) and coordinates
 * playback with VideoBannerManager and the activity lifecycle. On each bind, the holder either
 * stops a stale player or takes over a player that the data item already carries. It then posts
 * actionNone so VideoBannerManager can schedule auto-play, and registers with AppManager for
 * activity and banner callbacks. Lifecycle and banner events go through dispatchAction, which runs
 * on the UI thread and, for retry, resume, selection and detach, reschedules auto-play after a
 * 1500 ms delay. The BannerVideoInfo of the bound item holds the shared player reference and the
 * id of the holder that last bound it.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.model.zhiyoo.ZhiyooBannerVideoInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.zhiyoo.PostDetailsActivity;
import com.doki.anzhi.R;

public class BannerVideoHolder extends BaseHolder implements ImageRequest.ImageCallback, View.OnClickListener, BannerPlayer,
        AppManager.ActivityStateListener, AppManager.BannerStateListener {

    /**
     * Action codes for dispatchAction: actionNone runs even when the row is hidden, while the
     * others run only when videoRoot is shown or no RecyclerView was set.
     */
    private final int actionNone = 0;
    private final int actionResume = 1;
    private final int actionDelayedResume = 2;
    private final int actionRetry = 3;
    private final int actionDetach = 4;

    private RecyclerView recyclerView;

    /**
     * Delay before the retry, resume and selection actions reschedule auto-play; the detach action
     * uses its own literal 1500.
     */
    private final static int resumeDelayMs = 1500;

    private LinearLayout videoRoot;

    private RelativeLayout surfaceLayout;

    /**
     * Static, so all holders share one pending runnable each: a new selection or retry from any
     * holder cancels the previous one from any other before posting its own.
     */
    static Runnable resumeRunnable;

    static Runnable loadRunnable;

    private ImageView playButton;

    /**
     * Same RecommendAdapter object as dataSource, typed as BannerCallback for the auto-play calls.
     */
    private BannerCallback listener;

    /**
     * Set by setPosition and read by getBannerPosition; not the position argument that
     * dispatchAction hands to actionDelayedResume.
     */
    public int position;

    private RelativeLayout bannerPlayLayout;

    private LinearLayout container;

    /**
     * Info row bound from the thread info of each banner and placed under the video area.
     */
    private VideoHolder infoHolder;

    /**
     * Player currently owned by this holder, or null; stopVideo releases it and sets this back to
     * null.
     */
    private ImageRequest videoPlayer;

    /**
     * Gallery holding this row: its selection is copied to VideoBannerManager.lastIndex, and new
     * player views are registered with it unless the source type is 2.
     */
    private BannerGallery selector;

    private RecommendAdapter dataSource;

    @Override
    public void bind(Object data) {
        // Casts, so binding any other type throws ClassCastException.
        bind((ZhiyooBannerVideoInfo) data);
    }

    /**
     * Wraps the inflated info row in a new full-width LinearLayout and appends it to videoRoot;
     * taps on the play overlay go to onClick.
     */
    public BannerVideoHolder(View view, MarketBaseActivity activity, RecommendAdapter dataSource) {
        super(view, activity);
        videoRoot = (LinearLayout) view.findViewById(R.id.zhiyoo_banner_video_root);
        surfaceLayout = (RelativeLayout) view.findViewById(R.id.zhiyoo_surfacelayout);
        playButton = (ImageView) view.findViewById(R.id.zhiyoo_banner_video_play);
        bannerPlayLayout = (RelativeLayout) view.findViewById(R.id.video_banner_play);
        container = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View infoView = getContext().inflate(R.layout.item_zhiyoo_video, null, false);
        infoHolder = new VideoHolder(infoView, activity);
        infoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(infoView);
        videoRoot.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bannerPlayLayout.setOnClickListener(this);
        this.listener = dataSource;
        this.dataSource = dataSource;

    }

    public void bind(final ZhiyooBannerVideoInfo banner) {
        // The base class stores the banner, so getData returns it; every later cast assumes it is
        // a ZhiyooBannerVideoInfo.
        super.bind(banner);

        // With no data, nothing is bound and no listeners are registered.
        if (getData() != null) {
            infoHolder.bindInfo(banner.getThreadInfo());
            // Posts with an id above 0 log an event and open PostDetailsActivity with request code
            // 4; other posts open their post URL instead.
            infoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonInfo info = banner.getThreadInfo();
                    if (info != null) {
                        if (info.getId() > 0) {
                            Analytics.onEvent(1342767112L);
                        }
                        if (info.getId() > 0) {
                            openPostDetails(4, info);
                        } else {
                            DividerUtil.openPostUrl(activity, info.getPostUrl(), info.getTitle());
                        }
                    }
                }
            });

            // Stops a player this holder still owns when, outside full screen, this holder is no
            // longer the current player, or when the player's video key differs from the new
            // item's. Example: the holder played key A and is rebound to key B, so the keys differ
            // and the player is released. A player equal to the item's own but bound by another
            // holder hash only sets load pending; all other cases clear it.
            if ((!activity.isFullScreenVideo() && videoPlayer != null && !VideoBannerManager.isCurrentPlayer(this)) || (videoPlayer != null && !videoPlayer.getVideoInfo().getKey().equals(((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getKey()))) {
                stopVideo();
                VideoBannerManager.markShown(this);
            } else if (videoPlayer == null && !activity.isFullScreenVideo() && ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getPlayer() != null && !((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getPlayer().isCompleted() && recyclerView != null && recyclerView.isShown()) {
                videoPlayer = ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getPlayer();
                Logger.error("setupHolder mVideoPlayer " + videoPlayer);
                // A view can have only one parent, so the player's view is taken from its previous
                // container before addView; removeAllViews clears every child of that container.
                ViewGroup vg = (ViewGroup) videoPlayer.getView().getParent();
                if (vg != null) {
                    vg.removeAllViews();
                }
                videoPlayer.setPlayLayout(bannerPlayLayout);
                surfaceLayout.addView(videoPlayer.getView());
                VideoBannerManager.setCurrentPlayer(this);
                videoPlayer.start();
                final BannerVideoInfo info1 = ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo();
                ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().setLoadPending(true);
                // The item's player reference is cleared in a later UI pass, after this bind
                // returns; the holder keeps the player in videoPlayer.
                activity.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        Logger.error("setupholder in post  getData().setPlayer(null)!");
                        info1.setPlayer((ImageRequest) null);
                    }
                });


            } else if (videoPlayer != null && videoPlayer == ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getPlayer() && hashCode() != ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getHolderId()) {
                ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().setLoadPending(true);
            } else {
                ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().setLoadPending(false);
            }

            // Records the gallery selection and asks VideoBannerManager to schedule auto-play for
            // this holder, whatever the row's visibility.
            postAction(actionNone);
            ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().setHolderId(hashCode());

            // Registration is posted to the UI thread, so callbacks can begin only after this bind
            // returns.
            registerListeners();
        }

    }

    /**
     * Leaving this null lets dispatchAction run every action without checking visibility, and
     * keeps bind from taking over a player.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setPosition(int position) {
        this.position = position;

    }

    /**
     * Passes -1 as position, which only actionDelayedResume reads; that action gets a real index
     * from onBannerSelected.
     */
    private void postAction(int action) {
        dispatchAction(action, -1);
    }

    public void setSelector(BannerGallery selector) {
        this.selector = selector;
    }

    private void dispatchAction(final int action, final int position) {
        activity.runOnUi(new Runnable() {
            @Override
            public void run() {

                // Example: the row is scrolled away with a RecyclerView set, so a resume or retry
                // is dropped, while actionNone still runs.
                if (recyclerView == null
                        || action == actionNone
                        || videoRoot.isShown()) {
                    switch (action) {
                        case actionNone:
                            if (selector != null) {
                                VideoBannerManager.lastIndex = selector.getSelection();
                            } else {
                                // -1 records that no gallery selection is known.
                                VideoBannerManager.lastIndex = -1;
                            }
                            VideoBannerManager.scheduleAutoPlay(activity, BannerVideoHolder.this, listener);
                            Logger.error("------------------走了几次----" + BannerVideoHolder.this.position);
                            break;
                        case actionRetry:
                            // Cancels a retry still waiting, so bursts of retries reschedule
                            // auto-play only once.
                            if (loadRunnable != null) {
                                activity.getHandler().removeCallbacks(loadRunnable);
                            }
                            loadRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Refreshes the shown state for this item, then schedules the
                                    // listener's auto-play item, or this holder when there is no
                                    // listener.
                                    VideoBannerManager.refreshShown(((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo());
                                    if (listener != null) {
                                        VideoBannerManager.scheduleAutoPlay(activity, listener.getAutoPlayItem(), listener);
                                    } else {
                                        VideoBannerManager.scheduleAutoPlay(activity, BannerVideoHolder.this, listener);
                                    }
                                }
                            };
                            activity.runDelayed(loadRunnable, resumeDelayMs);
                            break;
                        case actionResume:
                            // Not cancelled by later resumes, so each resume posts its own run;
                            // visibility is checked again when the run fires.
                            activity.runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.error("onActivityResume postdelayed getRootView().isShown() " + getRootView().isShown());
                                    if (videoRoot.isShown()) {
                                        if (listener != null) {
                                            VideoBannerManager.scheduleAutoPlay(activity, listener.getAutoPlayItem(), listener);
                                        } else {
                                            VideoBannerManager.scheduleAutoPlay(activity, BannerVideoHolder.this, listener);
                                        }
                                    }

                                }
                            }, resumeDelayMs);
                            break;
                        case actionDelayedResume:
                            // Cancels the pending selection run, so while the user swipes quickly
                            // only the last selection takes effect.
                            if (resumeRunnable != null) {
                                activity.getHandler().removeCallbacks(resumeRunnable);
                            }
                            resumeRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Acts only outside full screen and when
                                    // VideoBannerManager.updateIndex accepts the selected
                                    // position.
                                    if (!activity.isFullScreenVideo() && VideoBannerManager.updateIndex(position)) {
                                        VideoBannerManager.refreshShown(((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo());
                                        if (listener != null) {
                                            VideoBannerManager.scheduleAutoPlay(activity, listener.getAutoPlayItem(), listener);
                                        } else {
                                            VideoBannerManager.scheduleAutoPlay(activity, BannerVideoHolder.this, listener);
                                        }
                                    }
                                }
                            };
                            activity.runDelayed(resumeRunnable, resumeDelayMs);
                            break;
                        case actionDetach:
                            // Shows the overlay, releases the player and clears the item's player
                            // reference, so no later bind takes the player over; auto-play is
                            // rescheduled 1500 ms later only when the listener is a
                            // RecommendAdapter.
                            bannerPlayLayout.setVisibility(View.VISIBLE);
                            stopVideo();
                            setVideoPlayer(null);
                            activity.runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null && listener instanceof RecommendAdapter) {
                                        VideoBannerManager.scheduleAutoPlay(activity, listener.getAutoPlayItem(), listener);
                                    }
                                }
                            }, 1500);
                            break;
                    }
                }
            }

        });
    }

    /**
     * Cancel restores the overlay only if no player exists. Proceed sets
     * VideoBannerManager.enabled, which lets onClick skip the dialog from then on, and starts
     * playback with source 1. Touches outside the dialog do not dismiss it.
     */
    private MarketDialog createConfirmDialog() {
        DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);
        builder.setTitle(activity.getResString(R.string.dlg_title_common)).setShowNegative(true);
        builder.setMessage(R.string.video_load_mobile);
        builder.setNegativeButton(R.string.cancel).setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (videoPlayer == null) {
                    bannerPlayLayout.setVisibility(View.VISIBLE);
                }
            }
        }).setPositiveButton(activity.getResString(R.string.dialog_proceed)).setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VideoBannerManager.enabled.set(true);
                startPlayer(1);
            }
        });
        final MarketDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * An empty video URL hides the play button and removes the overlay's click handler, so the row
     * cannot be started again. Otherwise the holder reuses its player, or builds one that is
     * prepared, given the cached cover and reported with playSource. It then stores the player on
     * the item, becomes the current and registered player, and starts it.
     */
    public void startPlayer(int playSource) {
        if (StringUtils.isEmpty(((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getVideoUrl())) {
            playButton.setVisibility(View.GONE);
            bannerPlayLayout.setOnClickListener(null);
        } else {
            if (videoPlayer == null) {
                videoPlayer = new ImageRequest(activity, ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo(), playSource);
                if (selector != null && 2 != ((ZhiyooBannerVideoInfo) (getData())).getBannerVideoInfo().getSourceType()) {
                    selector.registerView(videoPlayer.getView());
                }
                surfaceLayout.addView(videoPlayer.getView());
                videoPlayer.setPlayLayout(bannerPlayLayout);
                videoPlayer.prepare();
                videoPlayer.setImageCallback(this);
                videoPlayer.setCover(ImageCache.get(((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getCoverUrl()));
                // The overlay is hidden only for a newly built player; a reused one keeps its
                // overlay state.
                bannerPlayLayout.setVisibility(View.GONE);
                VideoReporter.reportPlay(activity, ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo(), 0, playSource);
            }
            Logger.error("startPlayer mVideoPlayer " + videoPlayer, new Exception());
            // Keeping the player on the item lets a holder that rebinds this item take it over in
            // bind.
            setVideoPlayer(videoPlayer);
            VideoBannerManager.setCurrentPlayer(this);
            VideoBannerManager.registerPlayer(this);

            // If g() throws, the player is released and the play overlay is shown again.
            try {
                videoPlayer.start();
            } catch (Exception e) {
                Logger.error("startPlayer start failed " + videoPlayer, e);
                stopVideo();
                setVideoPlayer(null);
            }
        }
    }

    public int getBannerPosition() {
        return position;
    }

    @Override
    public BannerVideoInfo getVideoInfo() {
        // Reads from the bound item, so it needs bind to have run with data.
        return ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo();
    }

    @Override
    public View getVideoView() {
        return videoRoot;
    }

    @Override
    public ImageRequest getPlayer() {
        return videoPlayer;
    }

    /**
     * Shows the overlay even when no player exists, so it also resets the row's look; the item's
     * player reference is left as it is.
     */
    @Override
    public void stopVideo() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
            surfaceLayout.removeAllViews();
            VideoBannerManager.releasePlayer(this);
        }
        bannerPlayLayout.setVisibility(View.VISIBLE);
        bannerPlayLayout.requestLayout();
    }

    @Override
    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * Writes only to the bound item; the videoPlayer field is not changed.
     */
    public void setVideoPlayer(ImageRequest player) {
        ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().setPlayer(player);
    }

    /**
     * Registers for both activity state and banner state callbacks on the UI thread;
     * onActivityDestroyed undoes both through unregisterListeners.
     */
    private void registerListeners() {
        getContext().runOnUi(new Runnable() {
            public void run() {
                AppManager.getInstance((Context) activity).registerListener(activity, BannerVideoHolder.this);
                AppManager.getInstance((Context) activity).addListener((AppManager.BannerStateListener) BannerVideoHolder.this);
            }
        });
    }

    private void unregisterListeners() {
        getContext().runOnUi(new Runnable() {
            public void run() {
                AppManager.getInstance((Context) activity).removeListener((AppManager.ActivityStateListener) BannerVideoHolder.this);
                AppManager.getInstance((Context) activity).removeListener((AppManager.BannerStateListener) BannerVideoHolder.this);
            }
        });

    }

    @Override
    public boolean isHostedBy(MarketBaseActivity activity) {
        // Identity comparison: only the exact activity that hosts this row matches.
        return getContext() == activity;
    }

    @Override
    public void onActivityStarted() {
        ;
    }

    /**
     * Acts only when the item has a video key. It posts a delayed resume, and a player that is
     * paused but not playing gets its overlay back and auto-resume enabled before its own
     * onResume.
     */
    @Override
    public void onActivityResumed() {
        if (getData() != null && ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getKey() != null) {
            Logger.error("onActivityResume:" + this + ", mVideoPlayer " + videoPlayer);
            postAction(actionResume);
            if (activity.isFullScreenVideo()) {
                activity.getOverlayView().setSystemUiVisibility(View.INVISIBLE);
            }
            if (videoPlayer != null) {
                if (videoPlayer.isPaused() && !videoPlayer.isPlaying()) {
                    bannerPlayLayout.setVisibility(View.VISIBLE);
                    videoPlayer.setAutoResume(true);
                }
                videoPlayer.onResume();
            }
        }
    }

    /**
     * Refreshes the shown state, then, for a player that is not playing, turns off auto-resume and
     * shows the overlay before pausing it. A completed player marks the item as shown.
     */
    @Override
    public void onActivityPaused() {
        if (getData() != null) {
            VideoBannerManager.refreshShown(((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo());
            // Reads the field once into a local, so every check below sees the same player.
            ImageRequest player = videoPlayer;
            if (player != null) {
                if (!player.isPlaying()) {
                    player.setAutoResume(false);
                }
                if (!player.isPlaying()) {
                    bannerPlayLayout.setVisibility(View.VISIBLE);
                    bannerPlayLayout.requestLayout();
                }
                player.onPause();
                if (player.isCompleted()) {
                    VideoBannerManager.markShown(this);
                }
            }
        }
    }

    /**
     * Clears the manager's current callback only if it is this holder's listener, then releases
     * the player, resets the manager's current player and unregisters both listeners.
     */
    @Override
    public void onActivityDestroyed() {
        if (listener != null && listener == VideoBannerManager.currentCallback) {
            VideoBannerManager.currentCallback = null;
        }
        stopVideo();
        VideoBannerManager.resetCurrent();
        unregisterListeners();
    }

    @Override
    public Drawable getCachedDrawable(Object src) {
        return ImageCache.get(src);
    }

    /**
     * The cache key is the decimal hashCode of src. On a cache miss the icon is fetched only when
     * image loading is enabled in ConfigManager; otherwise this returns null. src must be a String
     * for the fetch.
     */
    @Override
    public Drawable loadDrawable(Object src) {
        String key = String.valueOf(src.hashCode());
        Drawable drawable = ImageLoader.getCachedDrawable(getContext(), key, false);
        if (drawable == null && ConfigManager.getInstance(getContext()).isImageLoadEnabled()) {
            drawable = ImageLoader.fetchIcon(getContext(), key, (String) src, false);
        }
        return drawable;
    }

    @Override
    public void onIconLoaded(Object src, Drawable d) {
        // A cover URL match is accepted even with a null drawable, while an icon URL match needs a
        // non-null one; a match is cached, retained, set as the overlay background and passed to
        // the player as its cover.
        if (((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getCoverUrl().equals(src)
                || (src.equals(((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getIconUrl()) && d != null)) {
            ImageCache.put(src, d);
            ImageCache.retain(d);
            bannerPlayLayout.setBackgroundDrawable(d);
            if (videoPlayer != null) {
                videoPlayer.setCover(d);
            }
        }
    }

    /** Whether the picture of key is one the row shows now (its icon or its video's cover). */
    @Override
    public boolean shouldLoad(Object key) {
        // Returns false when no data is bound.
        return getData() != null && (key.equals(((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getCoverUrl())
                || key.equals(((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getIconUrl()));
    }

    /** Loads the pictures of these keys through the row (onIconLoaded); empty keys are skipped. */
    private void loadImages(Object... keys) {
        for (Object key : keys) {
            // Null and empty keys are skipped, so an item with no icon or no cover issues no
            // request for it.
            if (key != null && !"".equals(key)) {
                ImageLoader.getInstance(activity).load(key, this);
            }
        }
    }

    @Override
    public void bindImage() {
        super.bindImage();
        // Sets the default banner color first; the icon and the cover then replace it as they
        // load, in the order they arrive.
        bannerPlayLayout.setBackgroundColor(activity.loadColor(R.color.bg_banner_video_default));
        loadImages(((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getIconUrl(), ((ZhiyooBannerVideoInfo) getData()).getBannerVideoInfo().getCoverUrl());
    }

    @Override
    public void onBannerDetached(boolean isDeattach) {
        // Ignores the flag; every detach callback runs actionDetach.
        postAction(actionDetach);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_banner_play:
                // The confirm dialog is shown only when the auto-play mode is not 1, the user has
                // not yet agreed, and the connection is mobile; otherwise playback starts at once
                // with source 1.
                if (ConfigManager.getInstance(activity).getVideoAutoPlayMode() != 1 && !VideoBannerManager.enabled.get() && ConnectionHelper.getInstance(activity).isMobile()) {
                    activity.showManagedDialog(createConfirmDialog());
                } else {
                    startPlayer(1);
                }
                break;
        }
    }

    /**
     * Sends the post and the adapter's source id as a string to PostDetailsActivity, and requests
     * a result with requestCode.
     */
    protected void openPostDetails(int requestCode, CommonInfo info) {
        Intent intent = new Intent(getContext(), PostDetailsActivity.class);
        intent.putExtra("POST_INFO", info);
        intent.putExtra("threadFromId",
                String.valueOf(dataSource.getSourceId()));
        getContext().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBannerSelected(int position) {
        // The only path that hands dispatchAction a real index.
        dispatchAction(actionDelayedResume, position);
    }

    @Override
    public void onBannerRetry() {
        postAction(actionRetry);
    }

    @Override
    public boolean isShownIn(TabPage page) {
        // Always false: this row never reports being shown in a TabPage.
        return false;
    }

    @Override
    public boolean isShownIn(SelectableView selector) {
        // Identity comparison with the gallery set through setSelector.
        return this.selector == selector;
    }
}
