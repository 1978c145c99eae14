package unnamed;

import android.content.Intent;
import android.graphics.Movie;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.PopBannerActivity;
import com.priravan.market.ui.widget.GifImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A page's content ({@link #setContent(View)}) with a small banner picture docked in its lower
 * right corner ({@link #addOverlay(View, int)}, with the page display it belongs to). A SEM banner
 * given by {@link #setSemPopBannerInfo(BannerInfo)} shows its GIF there; a tap on it pops the
 * banner up (PopBannerActivity). While its list flings the banner hides, and it comes back when the list
 * rests ({@link OnScrollStateListener}).
 */
public class BannerLayout extends FrameLayout implements ListScrollListener {

	/** Where the docked banner is: docked and shown, or hidden while the page scrolls. */
	public enum GifViewStatus {
		Dock, Hidden
	}

	private final MarketBaseActivity activity;
	private View content;
	private View overlay;
	private int display;
	private BannerInfo bannerInfo;
	private GifViewStatus status = GifViewStatus.Hidden;
	private final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			setSemPopBannerInfo(null);
		}
	};

	public BannerLayout(MarketBaseActivity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * The tag whose page the layout holds, reported with a tap on the banner; 0 by default.
	 */
	protected int getTagId() {
		return 0;
	}

	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The view that shows the docked banner of the page display (the page's banner image).
	 */
	public void addOverlay(View view, int display) {
		this.overlay = view;
		this.display = display;
		int size = activity.dip2px(64f);
		LayoutParams params = new LayoutParams(size, size, Gravity.RIGHT | Gravity.BOTTOM);
		params.rightMargin = activity.dip2px(8f);
		params.bottomMargin = activity.dip2px(72f);
		view.setVisibility(View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBanner();
			}
		});
		addView(view, params);
	}

	/**
	 * Docks the banner's GIF (loaded in the background) for as long as the banner says; null
	 * takes the docked banner away. From any thread.
	 */
	public void setSemPopBannerInfo(final BannerInfo info) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUi(new Runnable() {
				@Override
				public void run() {
					setSemPopBannerInfo(info);
				}
			});
			return;
		}
		removeCallbacks(hideTask);
		this.bannerInfo = info;
		if (info == null || overlay == null) {
			status = GifViewStatus.Hidden;
			if (overlay != null) {
				overlay.setVisibility(View.GONE);
			}
			return;
		}
		final String url = info.getGifUrl() != null && info.getGifUrl().length() > 0 ? info.getGifUrl()
				: info.getImageUrl();
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				InputStream in = url == null ? null
						: ImageLoader.openStream(activity, String.valueOf(url.hashCode()), url, true);
				final Movie movie;
				try {
					movie = in == null ? null : Movie.decodeStream(in);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							// nothing to do
						}
					}
				}
				activity.runOnUi(new Runnable() {
					@Override
					public void run() {
						if (bannerInfo != info) {
							return;
						}
						if (overlay instanceof GifImageView && movie != null) {
							((GifImageView) overlay).setMovie(movie);
						}
						overlay.setVisibility(View.VISIBLE);
						status = GifViewStatus.Dock;
						if (info.getEndTime() > 0) {
							postDelayed(hideTask, info.getEndTime());
						}
					}
				});
			}
		});
	}

	/** Takes the docked banner away. */
	public void reset() {
		setSemPopBannerInfo(null);
	}

	public GifViewStatus getGifViewStatus() {
		return status;
	}

	/**
	 * A touch the page passes on: a tap on the docked banner opens it.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		if (status != GifViewStatus.Dock || overlay == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			openBanner();
		}
		return true;
	}

	/**
	 * Pops the docked banner up (PopBannerActivity with its page display and launch entry).
	 */
	private void openBanner() {
		if (bannerInfo != null) {
			Analytics.onEvent(getTagId());
			Intent intent = new Intent(activity, PopBannerActivity.class);
			intent.putExtra("POP_DISPLAY", display);
			intent.putExtra("BANNER_ID", bannerInfo.getBannerId());
			intent.putExtra("JUMP_DEFINE", bannerInfo.getJumpDefine());
			activity.startActivity(intent);
		}
	}

	@Override
	public void onScrollIdle() {
		if (bannerInfo != null && overlay != null && status == GifViewStatus.Hidden) {
			overlay.setVisibility(View.VISIBLE);
			status = GifViewStatus.Dock;
		}
	}

	@Override
	public void onScrollFling() {
		if (status == GifViewStatus.Dock) {
			overlay.setVisibility(View.GONE);
			status = GifViewStatus.Hidden;
		}
	}

	private View pinned;
	private int topOffset;

	/** The same as setContent (a page's content below the docked banner). */
	public void setContentView(View view) {
		setContent(view);
	}

	/** The scrolling view the layout holds (its content). */
	public void setScrollView(View view) {
		setContent(view);
	}

	/** The same as addOverlay: the view that shows the docked banner of the page display. */
	public void addFloatingView(GifImageView view, int display) {
		addOverlay(view, display);
	}

	/**
	 * The view that shows the banner of the page display pinned at the right, its top at the
	 * offset given by setTopOffset (a detail page's header moves it); gravity 1 pins it at the top.
	 */
	public void addPinnedView(GifImageView view, int display, int gravity) {
		addOverlay(view, display);
		pinned = view;
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.gravity = Gravity.RIGHT | (gravity == 1 ? Gravity.TOP : Gravity.BOTTOM);
		params.bottomMargin = 0;
		params.topMargin = topOffset;
		view.setLayoutParams(params);
	}

	/** Moves the pinned view's top to offset (animate: it slides there). */
	public void setTopOffset(int offset, boolean animate) {
		topOffset = offset;
		if (pinned != null) {
			LayoutParams params = (LayoutParams) pinned.getLayoutParams();
			params.topMargin = offset;
			pinned.setLayoutParams(params);
		}
	}

	/** The offset set last, 0 before any. */
	public int getDragTopLimit() {
		return topOffset;
	}

	/** Takes the docked banner away when the page closes. */
	public void release() {
		reset();
	}

	/**
	 * The view that shows the docked banner of the page display (addOverlay), bottomMargin
	 * pixels above the page's bottom when above 0.
	 */
	public void addBannerView(View view, int bottomMargin, int display) {
		addOverlay(view, display);
		if (bottomMargin > 0) {
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			params.bottomMargin = bottomMargin;
			view.setLayoutParams(params);
		}
	}

	/** The list the layout holds (setContent). */
	public void setListView(View listView) {
		setContent(listView);
	}
}
