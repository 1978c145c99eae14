package unnamed;

import android.view.View;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.IconView;
import com.doki.anzhi.R;

/**
 * A post shown by its picture (the post's image, else its first picture) over its title and
 * author; the base of the other picture rows of the forum channel.
 */
public class ImageHolder extends BaseRecommendHolder {

	private final TextView titleView;
	private final TextView authorView;
	private final IconView imageView;

	public ImageHolder(View view, MarketBaseActivity activity) {
		super(view, activity);
		titleView = (TextView) view.findViewById(R.id.recommend_title);
		authorView = (TextView) view.findViewById(R.id.recommend_author);
		imageView = (IconView) view.findViewById(R.id.recommend_icon);
	}

	@Override
	public void bind(Object data) {
		bindInfo((CommonInfo) data);
	}

	@Override
	public void bindInfo(CommonInfo data) {
		super.bindInfo(data);
		titleView.setText(data.getTitle());
	}

	@Override
	public void bindImage() {
		CommonInfo data = getData();
		if (data != null) {
			String url = data.getImageUrl();
			if ((url == null || url.length() == 0) && data.getImageList() != null && !data.getImageList().isEmpty()) {
				url = data.getImageList().get(0);
			}
			loadAvatar(imageView, null, url);
		}
	}

	@Override
	protected TextView getAuthorView() {
		return authorView;
	}

	@Override
	protected TextView getTitleView() {
		return titleView;
	}
}
