package unnamed;

import android.view.View;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * A RecyclerView row of the recommended-resources column that shows one post
 * ({@link CommonInfo}); the adapter fills it through {@link #bindData(CommonInfo)}.
 */
public abstract class ResourceHolder extends BaseHolder<CommonInfo> implements BindableView {

	public ResourceHolder(View itemView, MarketBaseActivity activity) {
		super(itemView, activity);
	}

	public void bindData(CommonInfo data) {
		bind(data);
	}

	@Override
	public View getRootView() {
		return itemView;
	}

	@Override
	public void bind() {
		bindImage();
	}

	@Override
	public void unbind() {
	}
}
