/*
 * Builds the banner row in code: a 90dp-high image filling the width, with the title below it.
 * Nothing is shown until refreshView runs, so set or swap the data with setBannerData and then
 * call refreshView. The tap handler reads getData() only when tapped, so it follows the data set
 * last, not the data passed to the constructor.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.List;

/**
 * A banner row among search results: the banner's picture and title; a tap opens where its
 * launch entry leads.
 */
public class SearchBannerItem extends BaseBannerView<BannerItemData> implements BindableView {

	private final LinearLayout rootView;
	private final ImageView imageView;
	private final TextView titleView;

	public SearchBannerItem(MarketBaseActivity activity, BannerItemData data, List<AppInfo> apps, ListView listView,
			ScrollAwareListAdapter adapter) {
		super(activity, data, adapter);
		rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.VERTICAL);
		int padding = activity.dip2px(8f);
		rootView.setPadding(padding, padding, padding, padding);
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The placeholder colour shows whenever the image view has no picture.
		imageView.setBackgroundColor(activity.loadColor(R.color.search_banner_placeholder));
		rootView.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				activity.dip2px(90f)));
		titleView = new TextView(activity);
		titleView.setTextColor(activity.loadColor(R.color.general_rule_c_3));
		rootView.addView(titleView);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the row's list position and the banner title along with the launch entry.
				ActionDispatcher.getInstance().dispatch(getData().getLaunchInfo(), getActivity(), getPosition(),
						getData().getTitle());
			}
		});
	}

	public void setBannerData(BannerItemData data) {
		// Only stores the data; the views keep the old picture and title until refreshView is
		// called.
		setData(data);
	}

	/** Shows the banner's picture and title. */
	public void refreshView() {
		titleView.setText(getData().getTitle());
		// Requests the image at the screen width and the same 90dp height the image view is laid
		// out with in the constructor.
		ImageLoader.getInstance(getActivity()).display(getData().getImageUrl(), imageView,
				getActivity().getScreenWidth(), getActivity().dip2px(90f));
	}

	@Override
	public View getRootView() {
		return rootView;
	}
}
