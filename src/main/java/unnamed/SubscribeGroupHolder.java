package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a feed with several things to subscribe to ({@link SubscribeGroupItem}): its title
 * and one line per subscription with its state. Statistics ids of the taps come from the list's
 * {@link MultiRowBannerHolder.IdProvider}.
 */
public class SubscribeGroupHolder extends FeatureCard<SubscribeGroupItem> implements DownloadStateHolder {

	private LinearLayout lines;
	private MultiRowBannerHolder.IdProvider idProvider;

	public SubscribeGroupHolder(MarketBaseActivity activity, SubscribeGroupItem item, AbsListView listView,
			MultiRowBannerHolder.IdProvider idProvider) {
		super(activity, item, null, false);
		this.idProvider = idProvider;
	}

	@Override
	protected View createExtraView() {
		lines = new LinearLayout(activity);
		lines.setOrientation(LinearLayout.VERTICAL);
		return lines;
	}

	@Override
	protected void bindExtra() {
		lines.removeAllViews();
		if (getData().getSubscribes() == null) {
			return;
		}
		int index = 0;
		for (final SubscribeInfo info : getData().getSubscribes()) {
			final int position = index++;
			TextView line = new TextView(activity);
			line.setText(info.getTitle() + "  " + activity.formatString(R.string.subscribe_count, info.getSubscribeCount())
					+ "  " + info.getStateText());
			line.setPadding(0, activity.dip2px(4f), 0, activity.dip2px(4f));
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (idProvider != null) {
						Analytics.onEvent(idProvider.getItemId(position));
					}
					if (info.getAppInfo() != null) {
						ActionDispatcher.getInstance().openAppDetails(activity, info.getAppInfo());
					}
				}
			});
			lines.addView(line);
		}
	}

	/** The whole card. */
	public View getContentView() {
		return getRootView();
	}

	/** Forgets the lines of the subscriptions shown before. */
	public void reset() {
		lines.removeAllViews();
	}

	@Override
	public void refreshDownload(long id) {
		refresh();
	}

	@Override
	public void refreshPackage(String packageName) {
		refresh();
	}
}
