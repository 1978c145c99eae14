package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner of a feed whose entries turn in a pager ({@link MultiRowBanner}): entries with an app
 * (a row of apps, under its title) show in rows of {@link #APPS_PER_PAGE} app icons, a tap on one
 * opening the app; the others are pictures, a tap opening their target. The pager moves on by
 * itself every few seconds after {@link #refresh()} until {@link #stopAutoScroll()}. The
 * statistics ids of the taps come from the list's {@link IdProvider}.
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

	/** How many apps a page of a row of apps shows. */
	public static final int APPS_PER_PAGE = 4;

	private final IdProvider idProvider;
	private final LinearLayout root;
	private final TextView titleView;
	private final ViewPager pager;
	private final List<AppListItem> pages = new ArrayList<AppListItem>();
	private final List<AppInfo> apps = new ArrayList<AppInfo>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			int count = pager.getAdapter().getCount();
			if (count > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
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
		titleView = new TextView(activity);
		int padding = activity.dip2px(10f);
		titleView.setPadding(padding, padding, padding, 0);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_16_pt));
		titleView.setTextColor(activity.loadColor(R.color.title_text_color));
		root.addView(titleView);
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

	/** Shows the entries of the banner the card holds now, from the first page. */
	public void resetPages() {
		pages.clear();
		apps.clear();
		MultiRowBanner data = getData();
		if (data != null && data.getBanners() != null) {
			for (AppListItem entry : data.getBanners()) {
				if (entry.getAppInfo() != null) {
					apps.add(entry.getAppInfo());
				} else {
					pages.add(entry);
				}
			}
		}
		// a row of apps shows its title over them
		titleView.setText(data == null ? null : data.getTitle());
		titleView.setVisibility(apps.isEmpty() || TextUtils.isEmpty(data.getTitle()) ? View.GONE : View.VISIBLE);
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
		/** The pages of app rows come first. */
		private int getAppPageCount() {
			return (apps.size() + APPS_PER_PAGE - 1) / APPS_PER_PAGE;
		}

		@Override
		public int getCount() {
			return getAppPageCount() + pages.size();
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
			if (position < getAppPageCount()) {
				AppIconRow row = new AppIconRow(activity);
				int from = position * APPS_PER_PAGE;
				row.setApps(apps.subList(from, Math.min(from + APPS_PER_PAGE, apps.size())), APPS_PER_PAGE);
				container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return row;
			}
			final AppListItem page = pages.get(position - getAppPageCount());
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
