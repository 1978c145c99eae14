/*
 * Binds a recommended post row and loads its author's avatar through the shared ImageLoader, with
 * the holder itself as the listener. loadAvatar records the current URL and target view;
 * shouldLoad and onIconLoaded check each result against that URL, so a recycled holder shows only
 * its latest avatar. Loaded pictures go into ImageCache, which getCachedDrawable reads first.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.widget.IconView;
import com.doki.anzhi.R;

/**
 * A recommended post row: title (dimmed once the post was read), author and an avatar that loads
 * from its URL. Subclasses give their views.
 */
public abstract class BaseRecommendHolder extends ResourceHolder implements ImageLoader.IconCacheListener {

	private String avatarUrl;
	private IconView avatarTarget;
	private GifImageView gifTarget;

	public BaseRecommendHolder(View view, MarketBaseActivity activity) {
		super(view, activity);
	}

	protected abstract TextView getAuthorView();

	protected abstract TextView getTitleView();

	protected IconView getAvatarView() {
		return null;
	}

	protected GifImageView getGifAvatarView() {
		return null;
	}

	public void bindInfo(CommonInfo data) {
		super.bind(data);
		TextView author = getAuthorView();
		if (author != null) {
			author.setText(data.getAuthor());
		}
		TextView title = getTitleView();
		if (title != null) {
			// The title colour depends on whether InstalledChecker holds the post id: item_content
			// if it does, title_text_color otherwise.
			title.setTextColor(activity.loadColor(InstalledChecker.getInstance(activity).contains(data.getId())
					? R.color.item_content : R.color.title_text_color));
		}
	}

	@Override
	public void bindImage() {
		IconView avatar = getAvatarView();
		if (avatar != null && getData() != null) {
			loadAvatar(avatar, getGifAvatarView(), getData().getAuthorAvatar());
		}
	}

	/**
	 * Loads the picture at url into the icon view; the gif view is hidden.
	 */
	protected void loadAvatar(IconView icon, GifImageView gif, String url) {
		if (gif != null) {
			gif.setVisibility(View.GONE);
		}
		if (icon == null) {
			return;
		}
		icon.setVisibility(View.VISIBLE);
		ImageLoader loader = ImageLoader.getInstance(activity);
		// Unregistering the previous URL before recording the new one keeps a recycled holder from
		// being called back for an earlier row's avatar.
		if (avatarUrl != null) {
			loader.unregister(avatarUrl, this);
		}
		avatarUrl = url;
		avatarTarget = icon;
		gifTarget = gif;
		// Clearing the icon first means a row with a null or empty URL shows no picture rather
		// than the previous row's one.
		icon.setIcon(null, false);
		if (url != null && url.length() > 0) {
			loader.load(url, this);
		}
	}

	@Override
	public Drawable getCachedDrawable(Object key) {
		return ImageCache.get(key);
	}

	@Override
	public Drawable loadDrawable(Object key) {
		// The local file is named by the key's hashCode as a decimal string; it is read before any
		// fetch.
		String file = String.valueOf(key.hashCode());
		Drawable d = ImageLoader.getCachedDrawable(activity, file, false);
		if (d == null) {
			d = ImageLoader.fetchIcon(activity, file, (String) key, false);
		}
		return d;
	}

	@Override
	public boolean shouldLoad(Object key) {
		// Only the URL last asked for loads, so requests from before a rebind are dropped.
		return key != null && key.equals(avatarUrl);
	}

	@Override
	public void onIconLoaded(Object key, Drawable icon) {
		// A result for an older URL is neither cached nor shown.
		if (key.equals(avatarUrl) && avatarTarget != null) {
			ImageCache.put(key, icon);
			avatarTarget.setIcon(icon, true);
		}
	}
}
