/*
 * Binds a CommonInfo post as a plain recommendation row. BaseRecommendHolder fills the shared
 * fields, this class sets the title, and loadAvatar puts the item's image into either an icon view
 * or a GIF view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.widget.IconView;
import com.doki.anzhi.R;

public class RecommendHolder extends BaseRecommendHolder {

    private TextView titleView;
    private IconView iconView;
    private GifImageView gifIconView;

    @Override
    public void bind(Object data) {
        bindInfo((CommonInfo) data);
    }

    public RecommendHolder(View view, MarketBaseActivity activity) {
        super(view, activity);
        this.titleView = (TextView) view.findViewById(R.id.recommend_title);
        this.iconView = (IconView) view.findViewById(R.id.recommend_icon);
        this.gifIconView = (GifImageView) view.findViewById(R.id.list_gif_icon);
    }

    @Override
    protected TextView getAuthorView() {
        // This row has no author field, so it returns null.
        return null;
    }

    @Override
    protected TextView getTitleView() {
        return titleView;
    }

    @Override
    public void bindInfo(CommonInfo data) {
        super.bindInfo(data);
        titleView.setText(data.getTitle());
    }

    @Override
    public void bindImage() {
        super.bindImage();
        // Takes the image URL from the bound data, so bindInfo must have run first.
        loadAvatar(iconView, gifIconView, getData().getImageUrl());
    }

}
