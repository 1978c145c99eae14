package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;
import java.util.Map;

/**
 * The "users also downloaded" strip of a detail page: one OtherDownloadHolder per app, each kept
 * in the holders map by its app's id so that download events can refresh it.
 */
public class OtherDownloadAdapter extends BaseListAdapter<AppInfo> {

	private final Map<Long, OtherDownloadHolder> holders;

	public OtherDownloadAdapter(MarketBaseActivity activity, List<AppInfo> apps, Map<Long, OtherDownloadHolder> holders) {
		super(activity, apps);
		this.holders = holders;
	}

	@Override
	public int getItemType(int position) {
		return 0;
	}

	@Override
	protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		return new OtherDownloadHolder(activity);
	}

	@Override
	protected void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
		OtherDownloadHolder h = (OtherDownloadHolder) holder;
		if (h.getItem() != null && holders.get(h.getItem().getId()) == h) {
			holders.remove(h.getItem().getId());
		}
		AppInfo app = getItems().get(position);
		h.bind(app);
		holders.put(app.getId(), h);
	}
}
