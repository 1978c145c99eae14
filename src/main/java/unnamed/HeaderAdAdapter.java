package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.WebPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a header ad gallery: each ad's picture (its URL); a tap opens the ad's app, or
 * else its address as a web page. type and index tell which header the ads are for.
 */
public class HeaderAdAdapter extends BaseAdapter {

	private final MarketBaseActivity activity;
	private final List<AppTaskInfo> items = new ArrayList<AppTaskInfo>();
	private final View owner;
	private final int type;
	private final int index;

	public HeaderAdAdapter(MarketBaseActivity activity, List<AppTaskInfo> items, View owner, int type, int index) {
		this.activity = activity;
		this.items.addAll(items);
		this.owner = owner;
		this.type = type;
		this.index = index;
	}

	public List<AppTaskInfo> getData() {
		return items;
	}

	public void setData(List<AppTaskInfo> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AppTaskInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppTaskInfo ad = getItem(position);
		ImageView view = new ImageView(activity);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setTag(new AdViewHolder(view, ad));
		if (ad.getUrl() != null && ad.getUrl().length() > 0) {
			ImageLoader.getInstance(activity).display(AppUrl.resolve(ad.getUrl()), view, 0, 0);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(ad);
			}
		});
		return view;
	}

	private void open(AppTaskInfo ad) {
		Analytics.keep("ad click " + type + " " + index + " " + ad.getTitle());
		if (ad.getAppInfo() != null) {
			ActionDispatcher.getInstance().openAppDetails(activity, ad.getAppInfo());
		} else if (ad.getUrl() != null && ad.getUrl().length() > 0) {
			Intent intent = new Intent(activity, WebPageActivity.class);
			intent.putExtra("EXTRA_URL", AppUrl.resolve(ad.getUrl()));
			intent.putExtra("EXTRA_TITLE", ad.getTitle());
			activity.startActivity(intent);
		}
	}
}
