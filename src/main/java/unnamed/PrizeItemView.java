package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.doki.anzhi.R;

/**
 * A prize icon on a lottery wheel. The wheel draws it without holding it, so the observer is told
 * when the icon has arrived and the wheel must draw again.
 */
public class PrizeItemView extends ImageView implements ImageLoader.IconCacheListener {

	/** Told when the icon has been loaded. */
	public interface LoadCompleteObserver {
		void onLoadComplete();
	}

	private String iconUrl;
	private LoadCompleteObserver observer;
	private boolean loaded;

	public PrizeItemView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setImageResource(R.drawable.ic_prize_default);
	}

	public void setLoadCompleteObserver(LoadCompleteObserver observer) {
		this.observer = observer;
	}

	public void setIconUrl(String url) {
		if (url == null ? iconUrl != null : !url.equals(iconUrl)) {
			loaded = false;
			setImageResource(R.drawable.ic_prize_default);
		}
		iconUrl = url;
	}

	/** Loads the icon of the URL set, once. */
	public void loadIcon() {
		if (!loaded && iconUrl != null && iconUrl.length() > 0) {
			ImageLoader.getInstance(getContext()).load(iconUrl, this);
		}
	}

	@Override
	public Drawable getCachedDrawable(Object key) {
		return ImageCache.get(key);
	}

	@Override
	public Drawable loadDrawable(Object key) {
		String name = String.valueOf(key.hashCode());
		Drawable d = ImageLoader.getCachedDrawable(getContext(), name, false);
		return d != null ? d : ImageLoader.fetchIcon(getContext(), name, (String) key, false);
	}

	@Override
	public boolean shouldLoad(Object key) {
		return key.equals(iconUrl);
	}

	@Override
	public void onIconLoaded(Object key, Drawable icon) {
		loaded = true;
		ImageCache.put(key, icon);
		setImageDrawable(icon);
		if (observer != null) {
			observer.onLoadComplete();
		}
	}
}
