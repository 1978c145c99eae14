/*
 * Adapts GiftInfo items for a ListView. Each page is fetched by a GiftRequest that writes its
 * results straight into the list passed in, and each row is a GiftInfoView bound to the item at
 * its position.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

/**
 * @描述：礼包数据适配器
 */
public class GiftAdapter extends ListAdapterBase<GiftInfo> {

    /**
     * @描述：GiftAdapter默认构造方法
     * @参数：@param activity MarketBaseActivity
     * @参数：@param data 数据源
     */
    public GiftAdapter(MarketBaseActivity activity, List<? extends GiftInfo> data, ListView view) {
        super(activity, data, view);
    }

    /**
     * @描述：请求礼包数据并填充到giftPacketList中
     * @参数：@param giftPacketList List<GiftInfo> 传入的需要赋值的list
     * @参数：@param recommendAppList 推荐列表的list，这里未使用
     * @参数：@param reqLoca 起始位置
     * @参数：@param reqPageSize 需要加载的数目
     * @返回值：int 请求的返回值
     */
    @Override
    protected int getTotalCount(List<GiftInfo> giftPacketList, List<AppListItem> recommendAppList, int reqLoca, int reqPageSize) {
        GiftRequest gr = new GiftRequest(baseActivity);
        // setParams and setOutput return the request itself, so the chain sets the page window and
        // the target list before execute runs; execute's result is passed up unchanged.
        int result=gr.setParams(reqLoca, reqPageSize).setOutput(giftPacketList).execute();
        return result;
    }

    @Override
    protected BindableView createItemView(int position, BindableView view) {
        // A recycled view is reused only when it is already a GiftInfoView; any other view, or
        // null, gets a new row.
        GiftInfoView row = view instanceof GiftInfoView ? (GiftInfoView) view : new GiftInfoView(baseActivity);
        row.bind((GiftInfo) getItem(position));
        return row;
    }


}
