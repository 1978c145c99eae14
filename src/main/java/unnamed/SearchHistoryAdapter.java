/*
 * Lists search history strings with no paged loading. Each row is a SearchHistoryItem; selecting
 * or deleting an entry is passed to a HistoryListener, and a selection also logs a statistics
 * event whose id depends on sourceType.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseDynamicAdapter<String> implements SearchHistoryItem.SearchHistoryItemListener {

    private HistoryListener listener;

    private int sourceType;

    public SearchHistoryAdapter(MarketBaseActivity context,
                                List<? extends String> items, ListView listView, int sourceType) {
        super(context, items, listView);
        this.sourceType = sourceType;
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    @Override
    protected BindableView createItemView(int position, BindableView view) {
        Object item = getItem(position);
        if (!(item instanceof String)) {
            return null;
        }
        String history = (String) item;

        SearchHistoryItem sh = null;
        // A recycled SearchHistoryItem gets the new text; edit mode is reset to off on every bind.
        if (view instanceof SearchHistoryItem) {
            sh = (SearchHistoryItem) view;
            sh.setData(history);
        } else {
            sh = new SearchHistoryItem(getActivity(), history);
        }
        sh.setText(history);
        sh.setTextColor(getActivity().loadColor(R.color.general_rule_c_5));
        sh.setIcon(getActivity().getDrawableRes(R.drawable.ic_search_history));
        sh.setEditMode(false);
        sh.setListener((SearchHistoryItem.SearchHistoryItemListener) this);
        return sh;
    }

    @Override
    public void onHistoryItemRemoved(SearchHistoryItem item) {
        // Without a listener, removal taps are ignored.
        if (listener != null) {
            String history = item.getData();
            listener.onHistoryDeleted(history);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (listener != null) {
            // sourceType 0 selects one event id; any other value selects the second.
            Analytics.onEvent( sourceType == 0 ? 44105739L : 52428812L);
            MarketListView headerListView = (MarketListView)getListView();
            // The click position counts header views, so they are subtracted: with one header,
            // position 1 is history entry 0.
            int headersCount = headerListView.getHeaderViewsCount();
            String history = getDataList().get(position - headersCount);
            listener.onHistorySelected(history);
        }
    }


    /**
     * 不显示空视图
     */
    @Override
    public boolean showsFooter() {
        return false;
    }

    /**
     * 搜索历史不从网络加载，直接返回0
     */
    @Override
    protected int loadPage(List<String> items,
                                List<AppListItem> spacialItems, int startPosition, int requestSize) {
        return 0;
    }

    public interface HistoryListener {

        public void onHistorySelected(String history);

        public void onHistoryDeleted(String history);

    }

}
