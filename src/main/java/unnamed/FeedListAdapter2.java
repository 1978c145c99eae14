/*
 * Lists prize entries through BaseDynamicAdapter, which calls createItemView to build rows and
 * loadPage to fetch more. Rows are PrizeItemPresentable objects, reused when the recycled view is
 * one. A row click is passed to the presentable found in the clicked view's tag. Pages come from
 * PrizeListProtocol, either wrapped in a CombinedRequest or sent alone, depending on login state.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketListView;

import java.util.List;

public class FeedListAdapter2 extends BaseDynamicAdapter<PrizeInfo> {

    private MarketBaseActivity activity;

    public FeedListAdapter2(MarketBaseActivity activity,
            List<PrizeInfo> items, MarketListView listView) {
        super(activity, items, listView, true);
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected BindableView createItemView(int position,
            BindableView bindableView) {
        Object data = getItem(position);
        // Positions whose data isn't a PrizeInfo get no row.
        if (!(data instanceof PrizeInfo)) {
            return null;
        }

        PrizeInfo pInfo = (PrizeInfo) data;
        PrizeItemPresentable presentable = null;
        // A recycled presentable is rebound with the new prize; otherwise a new one is built. Both
        // paths then set the position and refresh the view.
        if (bindableView instanceof PrizeItemPresentable) {
            presentable = (PrizeItemPresentable) bindableView;
            presentable.setData(pInfo);
        } else {
            presentable = new PrizeItemPresentable(activity, this, pInfo);
        }
        presentable.setPosition(position);
        presentable.refreshView();
        bindableView = presentable;
        return bindableView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        if (view == null) {
            return;
        }

        // Only a view tagged with a PrizeItemPresentable reacts to the click.
        Object tag = view.getTag();
        if (tag instanceof PrizeItemPresentable) {
            PrizeItemPresentable prizeView = (PrizeItemPresentable) tag;
            prizeView.handleClick();
        }
    }

    @Override
    protected int loadPage(List<PrizeInfo> results,
            List<AppListItem> currentData, int offset, int limit) {
        int result;
        // Logged-in requests go through a CombinedRequest with offset and limit. Otherwise a 1-based
        // page number is used: offset 20, limit 10 gives page 3. limit must not be 0.
        if (!AccountManager.getInstance(getActivity()).isLogin()) {
            // When the account is not logged in, the protocol is wrapped in a CombinedRequest that
            // takes the raw offset and limit.
            CombinedRequest request = new CombinedRequest(getActivity());
            PrizeListProtocol protocol = new PrizeListProtocol(getActivity());
            protocol.setOutput(results);
            result = request.setParams(1, offset, limit)
                    .setRequest(protocol).execute();
        } else {
            // When the account is logged in, the protocol runs on its own with a page number
            // derived from offset and limit. Both paths write into results and return the execute
            // result.
            result = new PrizeListProtocol(getActivity()).setParams(1,
                    (offset / limit) + 1, limit).setOutput(results)
                    .execute();
        }
        return result;
    }
}
