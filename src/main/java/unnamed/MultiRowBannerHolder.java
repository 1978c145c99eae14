package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner of a feed whose pictures turn in a pager ({@link MultiRowBanner}): a tap on a picture
 * opens its target, and the pager moves on by itself every few seconds after
 * {@link #refresh()} until {@link #stopAutoScroll()}. The statistics ids of the taps come from
 * the list's {@link IdProvider}.
 */
public class MultiRowBannerHolder extends BaseInfoCard<MultiRowBanner> {

	/** The statistics ids of a banner's taps: of the picture at an index, of the banner, of its extra. */
	public interface IdProvider {
		long getItemId(int position);

		long getGroupId();

		long getExtraId();
	}

	/** The same ids under the names the app lists give them. */
	public interface ItemIdSource extends IdProvider {
		long getItemStatId(int index);

		long getGroupStatId();

		long getPageStatId();

		@Override
		default long getItemId(int position) {
			return getItemStatId(position);
		}

		@Override
		default long getGroupId() {
			return getGroupStatId();
		}

		@Override
		default long getExtraId() {
			return getPageStatId();
		}
	}

	private static final long AUTO_SCROLL_DELAY = 4000L;

	private final IdProvider idProvider;
	private final LinearLayout root;
	private final ViewPager pager;
	private final List<AppListItem> pages = new ArrayList<AppListItem>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			if (pages.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
				handler.postDelayed(this, AUTO_SCROLL_DELAY);
			}
		}
	};

	public MultiRowBannerHolder(MarketBaseActivity activity, MultiRowBanner item, ScrollAwareListAdapter adapter,
			boolean topLineVisible, IdProvider idProvider) {
		super(activity, item, adapter, topLineVisible);
		this.idProvider = idProvider;
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		pager = new ViewPager(activity);
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPageHeight()));
		pager.setAdapter(new BannerPages());
		resetPages();
	}

	/** The height of a banner in a grid whose rows are not laid out yet: the pager's height. */
	public static int measureHeight(MarketBaseActivity activity, android.widget.AbsListView grid) {
		return activity.dip2px(140f);
	}

	/** The pager's height in pixels. */
	protected int getPageHeight() {
		return activity.dip2px(140f);
	}

	public View getPagerView() {
		return pager;
	}

	/** The whole card. */
	public View getContentView() {
		return root;
	}

	@Override
	public View getRootView() {
		return root;
	}

	/** Shows the pictures of the banner the card holds now, from the first. */
	public void resetPages() {
		pages.clear();
		MultiRowBanner data = getData();
		if (data != null && data.getBanners() != null) {
			pages.addAll(data.getBanners());
		}
		pager.getAdapter().notifyDataSetChanged();
		pager.setCurrentItem(0, false);
	}

	/** Shows the banner and starts turning its pictures. */
	@Override
	public void refresh() {
		stopAutoScroll();
		handler.postDelayed(autoScroll, AUTO_SCROLL_DELAY);
	}

	/** Draws the pages again, for a change of what they show. */
	public void updateState() {
		pager.getAdapter().notifyDataSetChanged();
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(autoScroll);
	}

	@Override
	public void unbind() {
		stopAutoScroll();
	}

	private class BannerPages extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final AppListItem page = pages.get(position);
			ImageView image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (page.getIconUrl() != null) {
				ImageLoader.getInstance(activity).display(page.getIconUrl(), image, activity.getScreenWidth(),
						getPageHeight());
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (idProvider != null) {
						Analytics.onEvent(idProvider.getItemId(position));
					}
					ActionDispatcher.getInstance().dispatch(page.getTarget(), getPosition(), activity, 1, page.getId());
				}
			});
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
