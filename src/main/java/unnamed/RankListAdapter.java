/*
 * Shows ranked apps on top of FeatureListAdapter2, using RankItemPresentable rows in a simple form
 * and a row form. Both builders reuse a recycled presentable or build a new one, then call
 * bindRankView. bindRankView numbers the row from the app's index in the source list rather than
 * its adapter position, picks the rank display by range, fills title, description, extra and
 * details, and applies the style. The casts of this to listener interfaces need the concrete
 * adapter to implement them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.widget.ListView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public abstract class RankListAdapter extends FeatureListAdapter2 {

    public RankListAdapter(MarketBaseActivity activity,
            List<? extends AppInfo> srcItems,
            List<AppListItem> items, ListView listView,
            TabPage tabPage, BaseRequest protocol) {
        super(activity, srcItems, items, listView, tabPage, protocol);

    }

    @Override
    protected BindableView createAppViewHolderSimple(int position,
            BindableView bindableView) {
        Object data = getItem(position);
        // Rows whose data isn't an AppInfo are skipped with null.
        if (!(data instanceof AppInfo)) {
            return null;
        }

        AppInfo appInfo = (AppInfo) data;
        RankItemPresentable presentable = null;
        if (bindableView instanceof RankItemPresentable) {
            presentable = (RankItemPresentable) bindableView;
            presentable.setAppInfo(appInfo);
        } else {
            presentable = new RankItemPresentable(getActivity(), this,
                    appInfo);
            presentable
                    .setItemListener((AppItemPresentable.ItemListener) this);
        }
        presentable.setPosition(position);

        // The rank comes from the app's place in the source list, so rows mixed into the adapter
        // between apps don't shift the numbers.
        bindRankView(getSourceItems().indexOf(appInfo),
                presentable, appInfo);
        return presentable;
    }

    @Override
    protected BindableView createAppRowItem(int position,
            BindableView bindableView) {
        Object data = getItem(position);
        if (!(data instanceof AppInfo)) {
            return null;
        }

        AppInfo appInfo = (AppInfo) data;
        RankItemPresentable presentable = null;
        if (bindableView instanceof AppCardBase) {
            presentable = (RankItemPresentable) bindableView;
            presentable.setAppInfo(appInfo);
            // A recycled row keeps its download controller; its position, app and state are
            // refreshed.
            DownloadButtonController downloadController = presentable
                    .getDownloadController();
            downloadController.setPosition(position);
            downloadController.setAppInfo(appInfo);
            downloadController.updateState(appInfo.getDownloadState());
        } else {
            // A new row gets its own download controller, which is set up before updateState so
            // the button starts in the app's current download state.
            presentable = new RankItemPresentable(getActivity(), this,
                    appInfo, false);
            presentable.setItemListener((AppItemPresentable.ItemListener) this);
            DownloadButtonController downloadController = new DownloadButtonController(
                    getActivity(), presentable, this, appInfo);
            downloadController.setPosition(position);
            downloadController.setListener((DownloadButtonController.DownloadButtonListener) this);
            presentable.setDownloadController(downloadController);
            onBindAppRow(position, (AppCardBase) presentable, appInfo);
            downloadController.updateState(appInfo.getDownloadState());
        }

        // Rank rows hide the indicator and the tag, whether the row is new or recycled.
        presentable.setIndicatorVisible(false);
        presentable.setTagVisible(false);
        bindableView = presentable;
        int realPosition = getSourceItems().indexOf(appInfo);
        presentable.setPosition(position);
        bindRankView(realPosition, presentable, appInfo);
        return bindableView;
    }

    private void bindRankView(int position,
            RankItemPresentable rankPresentable, AppInfo appInfo) {
        
        rankPresentable.setTitle(getItemTitle(position, appInfo));
        // Indexes 0, 1 and 2 show the top badge with text 1, 2 or 3 and hide both other number
        // views.
        if (position == 0) {
            rankPresentable.setRankNumberVisible(false);
            rankPresentable.setLongRankVisible(false);
            rankPresentable.setTopRankText(String.valueOf(position + 1));
            rankPresentable.setTopRankColor(R.color.top_rank_txt_color);
            rankPresentable.setTopRankVisible(true);
        } else if (position == 1) {
            rankPresentable.setRankNumberVisible(false);
            rankPresentable.setLongRankVisible(false);
            rankPresentable.setTopRankText(String.valueOf(position + 1));
            rankPresentable.setTopRankColor(R.color.top_rank_txt_color);
            rankPresentable.setTopRankVisible(true);
        } else if (position == 2) {
            rankPresentable.setRankNumberVisible(false);
            rankPresentable.setLongRankVisible(false);
            rankPresentable.setTopRankText(String.valueOf(position + 1));
            rankPresentable.setTopRankColor(R.color.top_rank_txt_color);
            rankPresentable.setTopRankVisible(true);
        } else {
            rankPresentable.setTopRankVisible(false);
            // From index 99 the rank has three digits: index 99 shows 100 in the long-rank view,
            // while indexes 3 to 98 show 4 to 99 in the normal rank number view.
            if (position >= 99) {
                rankPresentable.setRankNumberVisible(false);
                rankPresentable.setLongRankVisible(true);
                rankPresentable.setLongRankText(String.valueOf(position + 1));
                rankPresentable.setLongRankColor(R.color.top_rank_below_txt_color);
            } else {
                rankPresentable.setRankNumberVisible(true);
                rankPresentable.setLongRankVisible(false);
                rankPresentable.setRankNumberText(String.valueOf(position + 1));
                rankPresentable.setRankNumberColor(R.color.top_rank_below_txt_color);
            }
        }
        rankPresentable.setDescription(getItemDescription(position, appInfo));
        rankPresentable.setExtra(getItemExtra(position, appInfo));
        rankPresentable
        .setSelectionListener((SelectablePresentable.ItemSelectionListener) this);
        bindDetails(rankPresentable, appInfo);
        rankPresentable.setSubtitle(appInfo.getBrief(), (Drawable) null);
        rankPresentable.setContentColor(getActivity().loadColor(R.color.item_content));
        rankPresentable.setSubtitleColor(rankPresentable.getSubtitleColor());

        // applyStyle runs last, after every field above has been set.
        rankPresentable.applyStyle();
    }

    @Override
    protected CharSequence getItemExtra(int position, AppInfo appInfo) {
        // The download count followed by the downloadnums string, for example 1200 and then that
        // suffix.
        return appInfo.getDownloadCount() + getActivity().getResString(R.string.downloadnums);
    }

}
