/*
 * Binds a recommended forum to a list row, showing its name, its tags joined by two spaces, and
 * its icon. bindImage points the field iconUrl at the current data's icon and registers with the
 * ImageLoader. The loader then either takes the icon from ImageCache or calls loadDrawable, which
 * reads a file cache or fetches the icon. shouldLoad and onIconLoaded accept only the URL in
 * iconUrl, so a row recycled for other data never shows a late icon.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.RecommendForumInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.IconView;
import com.doki.anzhi.R;

/**
 * A recommended forum of the forum channel: its icon, name and tags.
 */
public class RecommendForumHolder extends BaseHolder<RecommendForumInfo> implements ImageLoader.IconCacheListener {

	private final TextView nameView;
	private final TextView tagsView;
	private final IconView iconView;
	/**
	 * The icon URL this row currently waits for; null before the first bindImage or when there is
	 * no data.
	 */
	private String iconUrl;

	public RecommendForumHolder(View view, MarketBaseActivity activity) {
		super(view, activity);
		nameView = (TextView) view.findViewById(R.id.recommend_title);
		tagsView = (TextView) view.findViewById(R.id.recommend_author);
		iconView = (IconView) view.findViewById(R.id.recommend_icon);
	}

	@Override
	public void bind(Object data) {
		super.bind(data);
		RecommendForumInfo forum = getData();
		nameView.setText(forum.getForumName());
		tagsView.setText(forum.getTags() == null ? "" : TextUtils.join("  ", forum.getTags()));
	}

	@Override
	public void bindImage() {
		ImageLoader loader = ImageLoader.getInstance(activity);
		// Drops the request for the previous icon so that its result is no longer delivered to
		// this row.
		if (iconUrl != null) {
			loader.unregister(iconUrl, this);
		}
		iconUrl = getData() == null ? null : AppUrl.resolve(getData().getIconUrl());
		// Clears the old icon first, so an empty URL leaves the row without one.
		iconView.setIcon(null, false);
		if (iconUrl != null && iconUrl.length() > 0) {
			loader.load(iconUrl, this);
		}
	}

	@Override
	public Drawable getCachedDrawable(Object key) {
		return ImageCache.get(key);
	}

	@Override
	public Drawable loadDrawable(Object key) {
		// The file-cache name is the URL's hashCode in decimal, for example "-1234".
		String file = String.valueOf(key.hashCode());
		Drawable d = ImageLoader.getCachedDrawable(activity, file, false);
		return d != null ? d : ImageLoader.fetchIcon(activity, file, (String) key, false);
	}

	@Override
	public boolean shouldLoad(Object key) {
		return key != null && key.equals(iconUrl);
	}

	@Override
	public void onIconLoaded(Object key, Drawable icon) {
		// Results for a URL this row no longer shows are neither cached nor displayed.
		if (key.equals(iconUrl)) {
			ImageCache.put(key, icon);
			iconView.setIcon(icon, true);
		}
	}
}
