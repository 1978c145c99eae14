/*
 * Feeds a grid one cell per share target, in the order and count of the list as passed in, reusing
 * recycled cells. Each cell shows the target's name and an icon from its resolved app on the
 * device. Without a resolved app, the cell shows a placeholder, which a download from the target's
 * icon URL replaces when one is given.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppShareInfo;

import java.util.List;

/**
 * 分享对话框的目标网格: one cell per share target, its icon over its name. The SMS app shows its
 * own icon; the others load theirs from the account's share settings.
 */
public class ShareGridAdapter extends BaseAdapter {

	private final Context context;

	private final List<AppShareInfo> shares;

	public ShareGridAdapter(Context context, List<AppShareInfo> shares) {
		this.context = context;
		this.shares = shares;
	}

	@Override
	public int getCount() {
		return shares.size();
	}

	@Override
	public AppShareInfo getItem(int position) {
		return shares.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its old icon and name until both are reset below, so every branch
		// must set the icon.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.share_grid_item, parent, false);
		}
		AppShareInfo info = shares.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.share_item_icon);
		((TextView) convertView.findViewById(R.id.share_item_name)).setText(info.getName());
		icon.setTag(null);
		if (info.getResolveInfo() != null) {
			icon.setImageDrawable(info.getResolveInfo().loadIcon(context.getPackageManager()));
		} else {
			icon.setImageResource(R.drawable.share_icon_placeholder);
			if (!StringUtils.isEmpty(info.getIconUrl())) {
				// The download is sized to a sixth of the screen width, e.g. 180 by 180 pixels on
				// a 1080-pixel-wide display.
				int size = context.getResources().getDisplayMetrics().widthPixels / 6;
				ImageLoader.getInstance(context).display(info.getIconUrl(), icon, size, size);
			}
		}
		return convertView;
	}
}
