package unnamed;

import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.widget.IconView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A guide row (hot word, shortcut) with an icon that may be a GIF: helpers to show either the
 * still icon or the animated GIF, and to load GIFs into the movie cache.
 */
public abstract class BaseGuideView<T> {

	protected final MarketBaseActivity activity;
	/** The screen, as the banner panels name it. */
	protected final MarketBaseActivity hostActivity;
	private T data;
	protected final ScrollAwareListAdapter adapter;
	/** Fade the GIF in when it next shows. */
	protected boolean pendingFadeIn;
	private int position;
	private int mode;

	public BaseGuideView(MarketBaseActivity activity, T data, ScrollAwareListAdapter adapter) {
		this.activity = activity;
		this.hostActivity = activity;
		this.data = data;
		this.adapter = adapter;
	}

	public MarketBaseActivity getActivity() {
		return activity;
	}

	/** The slot the view shows its data in. */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/** How the view shows its data (0 the usual form). */
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	/** The data (getData), as the banner views name it. */
	public T getItem() {
		return data;
	}

	@SuppressWarnings("unchecked")
	public void setItem(Object item) {
		setData((T) item);
	}

	public ScrollAwareListAdapter getAdapter() {
		return adapter;
	}

	public View inflate(int layoutId) {
		return activity.inflate(layoutId);
	}

	public abstract View getRootView();

	/**
	 * Whether the row's picture is already in the memory cache.
	 */
	protected boolean hasCachedIcon() {
		return false;
	}

	/**
	 * The row's picture changed after it was first shown; redraws the row.
	 */
	protected void notifyIconChanged() {
		View root = getRootView();
		if (root != null) {
			root.invalidate();
		}
	}

	/**
	 * Shows the decoded GIF of gifUrl when there is one (paused while the list scrolls), else the
	 * still icon; with loadEnabled false only the default icon shows.
	 */
	protected void bindIconViews(IconView iconView, GifImageView gifView, Drawable icon, boolean cleanup,
			String gifUrl, ScrollAwareListAdapter adapter, boolean loadEnabled) {
		Movie movie = loadEnabled && ImageScaler.isGifUrl(gifUrl) ? ImageCache.getMovie(gifUrl) : null;
		if (movie != null) {
			gifView.fadeIn = pendingFadeIn;
			gifView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.INVISIBLE);
			gifView.setMovie(movie);
			pendingFadeIn = false;
			if (adapter != null) {
				gifView.setPaused(adapter.isScrollingNow());
			}
		} else {
			gifView.setVisibility(View.INVISIBLE);
			iconView.setVisibility(View.VISIBLE);
			iconView.setIcon(loadEnabled ? icon : null, !cleanup && icon != null);
		}
	}

	/**
	 * Downloads the GIF at url (once; kept in the file cache), puts its movie in the movie cache
	 * and returns its first frame as a still picture. Runs in the background.
	 */
	protected Drawable loadGifIcon(String url) {
		if (url == null) {
			return null;
		}
		String key = String.valueOf(url.hashCode());
		Drawable still = ImageLoader.getCachedDrawable(activity, key, true);
		if (still == null) {
			still = ImageLoader.fetchIcon(activity, key, url, true);
		}
		if (still != null && ImageCache.getMovie(url) == null) {
			File file = new File(new File(activity.getCacheDir(), "images"), key);
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				Movie movie = Movie.decodeStream(in);
				if (movie != null) {
					ImageCache.putMovie(url, movie);
				}
			} catch (IOException e) {
				Logger.debug("gif decode failed: " + url);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
		return still;
	}
}
