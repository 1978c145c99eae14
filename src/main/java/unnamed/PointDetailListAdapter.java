/*
 * Shows a paged list of point-change records. loadPage turns the item offset into a 1-based page
 * index and fills rawItems through a request, returning whatever execute returns. createItemView
 * reuses or creates a PointDetailView for each PointDetailItem row. bindPointItem then sets its
 * text, colour and an icon chosen by record type and by the row's place in the list.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.List;

public class PointDetailListAdapter extends BaseDynamicAdapter<PointDetailItem> {

    public PointDetailListAdapter(MarketBaseActivity activity,
            List<? extends PointDetailItem> items, ListView listView) {
        super(activity, items, listView);
    }

    @Override
    protected int loadPage(List<PointDetailItem> rawItems,
            List<AppListItem> subItems, int pageOffset, int pageLimit) {
        PointDetailBody body = new PointDetailBody();
        body.setItems(rawItems);

        PointDetailRequest request = new PointDetailRequest(getActivity());
        request.setPath(Analytics.getPath());
        // Example: offset 40 with limit 20 gives page 3, and offset 0 gives page 1. A page limit
        // of 0 throws ArithmeticException.
        int pageIndex = pageOffset / pageLimit;
        pageIndex++;
        return request.setParams(pageIndex, pageLimit).setOutput(body).execute();
    }

    @Override
    protected BindableView createItemView(int position, BindableView view) {
        // Rows that are not PointDetailItem get a null view.
        Object obj = getItem(position);
        PointDetailView itemView = null;
        if (obj instanceof PointDetailItem) {
            PointDetailItem item = (PointDetailItem) obj;
            if (view != null) {
                itemView = (PointDetailView) view;
                itemView.bind(item);
            } else {
                itemView = new PointDetailView(getActivity(), item);
            }
            // The position must be set before bindPointItem, because the icon choice reads
            // view.getPosition().
            itemView.setPosition(position);
            bindPointItem(item, itemView);
        }
        return itemView;
    }
    
    private void bindPointItem(PointDetailItem item, PointDetailView view){
        view.setTitle(item.getTitle());
        view.setDate(item.getDate());
        
        // Type 1 shows the point value as-is in one colour; every other type gets a leading "+"
        // and another colour. Example: 5 points of another type display as "+5".
        if (item.getType() == 1) {
            view.setPointText(getActivity().formatString(R.string.point_detail_list_item_point,
                    item.getPoints() + ""));
            view.setPointColor(getActivity()
                    .loadColor(R.color.general_rule_c_8));
        } else {
            view.setPointText(getActivity().formatString(R.string.point_detail_list_item_point,
                    "+" + item.getPoints()));
            view.setPointColor(getActivity()
                    .loadColor(R.color.general_rule_c_9));
        }

        // A single row gets the whole icon and row 0 gets the first icon. The last row gets the
        // last icon only when no more pages remain, so a partly loaded list keeps middle icons at
        // its end.
        int count = getDataCount();
        if(count == 1){
            if (item.getType() == 1)
                view.setIcon(getActivity().getDrawableRes(
                        R.drawable.item_point_detail_whole_decrease_normal));
            else
                view.setIcon(getActivity().getDrawableRes(
                        R.drawable.item_point_detail_whole_add_normal));
        }else if(view.getPosition() == 0){
            if (item.getType() == 1)
                view.setIcon(getActivity().getDrawableRes(
                        R.drawable.item_point_detail_first_decrease_normal));
            else
                view.setIcon(getActivity().getDrawableRes(
                        R.drawable.item_point_detail_first_add_normal));
        }else if(count - 1 == view.getPosition() && !hasMore()){
            if (item.getType() == 1)
                view.setIcon(getActivity().getDrawableRes(
                        R.drawable.item_point_detail_last_decrease_normal));
            else
                view.setIcon(getActivity().getDrawableRes(
                        R.drawable.item_point_detail_last_add_normal));
        }else{
            if (item.getType() == 1)
                view.setIcon(getActivity().getDrawableRes(
                        R.drawable.item_point_detail_middle_decrease_normal));
            else
                view.setIcon(getActivity().getDrawableRes(
                        R.drawable.item_point_detail_middle_add_normal));
        }
    }
}
