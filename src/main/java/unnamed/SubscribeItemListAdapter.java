/*
 * Pages a list of PrizeInfo records, each shown as a PrizeRedeemItem view. loadPage either wraps a
 * PrizeListProtocol in a CombinedRequest that takes the raw offset, or sends the protocol alone
 * with a 1-based page index. Both paths fill rawItems. A row click toggles the description of the
 * view found in the row's tag. refreshItemById rebinds the view showing a given prize on the UI
 * thread.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketListView;

import java.util.List;

public class SubscribeItemListAdapter extends BaseDynamicAdapter<PrizeInfo> {

    private boolean useCombinedRequest;

    private MarketBaseActivity activity;

    public SubscribeItemListAdapter(MarketBaseActivity activity, List<PrizeInfo> items,
            MarketListView listView, boolean useCombinedRequest) {
        super(activity, items, listView, true);

        this.activity = activity;

        this.useCombinedRequest = useCombinedRequest;

    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    protected BindableView createItemView(int position, BindableView view) {
        Object obj = getItem(position);
        PrizeRedeemItem item = null;
        if (obj instanceof PrizeInfo) {
            PrizeInfo info = (PrizeInfo) obj;
            // An existing view is reused only if it is already a PrizeRedeemItem; otherwise a new
            // one is built.
            if (view instanceof PrizeRedeemItem) {
                item = (PrizeRedeemItem) view;
                item.bindInfo(info);
            } else {
                item = new PrizeRedeemItem(activity, this, info, 2);
            }
            // The position is set before bindPrizeInfo runs.
            item.setPosition(position);
            item.bindPrizeInfo();
        }
        return item;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pageOffset, long id) {
        if (view != null) {
            // Relies on the row view's tag holding its PrizeRedeemItem, and clicks without one do
            // nothing.
            Object obj = view.getTag();
            if (obj instanceof PrizeRedeemItem) {
                PrizeRedeemItem item = (PrizeRedeemItem) obj;
                item.toggleDescription();
            }
        }
    }

    @Override
    protected int loadPage(List<PrizeInfo> rawItems, List<AppListItem> subItems, int pageOffset,
            int pageLimit) {
        if (useCombinedRequest) {
            // The combined path passes pageOffset unchanged. The standalone path converts it:
            // offset 30 with limit 10 becomes page 4.
            CombinedRequest combinedRequest = new CombinedRequest(getActivity());
            PrizeListProtocol request = new PrizeListProtocol(getActivity());
            request.setPath(Analytics.getPath());
            request.setOutput(rawItems);
            return combinedRequest
                    .setParams(2, pageOffset, pageLimit)
                    .setRequest(request).execute();
        } else {
            PrizeListProtocol request = new PrizeListProtocol(getActivity());
            request.setPath(Analytics.getPath());
            int pageIndex = pageOffset / pageLimit;
            pageIndex++;
            return request.setParams(2, pageIndex, pageLimit)
                    .setOutput(rawItems).execute();

        }
    }

    public void refreshItemById(final long prizeId) {
        try {
            // Scans a snapshot of the current views and rebinds only the first one whose prize id
            // matches, posting that work to the UI thread. Any exception during the scan, such as
            // data that is not a PrizeInfo, is logged and ignored.
            List<BindableView> list = getItemsSnapshot();
            for (int i = 0; i < list.size(); i++) {
                BindableView view = list.get(i);
                if (view instanceof PrizeRedeemItem) {
                    final PrizeRedeemItem item = (PrizeRedeemItem) view;
                    if (prizeId == ((PrizeInfo) item.getData()).getId()) {
                        getActivity().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                item.bindPrizeInfo();
                            }
                        });
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
