package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel of apps recommended below an app card once the user started the app's download (the
 * app then carries a {@link RatingInfo}): "others also downloaded" and their icons, a tap on one
 * opening it. The apps are loaded in the background the first time (OTHER_DOWNLOAD for the app's
 * package) and handed to the {@link SubItemListener} with the rating info that keeps them.
 */
public class RecommendPanel extends LinearLayout {

	/** Hears what the panel loaded for the app of a row. */
	public interface SubItemListener extends BaseInfoCard.ItemViewListener {
	}

	private static final int MAX_APPS = 4;

	private final MarketBaseActivity activity;
	private final AppCardBase card;
	private AppInfo app;
	private int position;
	private SubItemListener listener;
	private final AppIconRow appsRow;
	private boolean loading;

	public RecommendPanel(MarketBaseActivity activity, AppCardBase card, ScrollAwareListAdapter adapter, AppInfo app) {
		super(activity);
		this.activity = activity;
		this.card = card;
		this.app = app;
		setOrientation(VERTICAL);
		int padding = activity.dip2px(8f);
		setPadding(padding, 0, padding, padding);
		TextView title = new TextView(activity);
		title.setText(R.string.recommend_panel_title);
		title.setTextColor(activity.loadColor(R.color.item_content));
		addView(title);
		appsRow = new AppIconRow(activity);
		addView(appsRow);
		setVisibility(GONE);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setData(AppInfo app) {
		this.app = app;
	}

	public void setListener(SubItemListener listener) {
		this.listener = listener;
	}

	/** Apps already known to go with the app; null leaves them to be loaded. */
	public void setRecommendApps(List<AppInfo> apps) {
		if (apps != null && app != null && app.getRatingInfo() != null) {
			app.getRatingInfo().setApps(apps);
		}
	}

	/** Shows the panel when the app carries a rating info, loading its apps the first time. */
	public void updateViews() {
		RatingInfo info = app == null ? null : app.getRatingInfo();
		boolean shown = info != null;
		card.setRecommendShown(shown);
		if (!shown) {
			return;
		}
		if (info.getApps() != null) {
			appsRow.setApps(info.getApps(), MAX_APPS);
		} else if (!loading) {
			load(app, info);
		}
	}

	private void load(final AppInfo target, final RatingInfo info) {
		loading = true;
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final List<AppInfo> apps = new ArrayList<AppInfo>();
				new OtherDownloadTask(activity, target.getPackageName()).setOutput(apps).execute();
				activity.runOnUi(new Runnable() {
					@Override
					public void run() {
						loading = false;
						info.setApps(apps);
						if (listener != null) {
							listener.onRatingChanged(position, target.getId(), info);
						}
						updateViews();
					}
				});
			}
		});
	}
}
