package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A list row or banner built in code around one data item, optionally inside a list adapter.
 * Subclasses build their views and implement BindableView; hooks {@link #onShow()} and
 * {@link #onHide()} follow the page being shown, {@link #onPause()} and {@link #onResume()} the
 * screen, {@link #refresh()} redraws.
 */
public abstract class BaseBannerView<T> {

	protected final MarketBaseActivity activity;
	private T data;
	private ScrollAwareListAdapter adapter;
	private int position;

	public BaseBannerView(MarketBaseActivity activity, T data) {
		this(activity, data, null);
	}

	public BaseBannerView(MarketBaseActivity activity, T data, ScrollAwareListAdapter adapter) {
		this.activity = activity;
		this.data = data;
		this.adapter = adapter;
	}

	public MarketBaseActivity getActivity() {
		return activity;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public ScrollAwareListAdapter getAdapter() {
		return adapter;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public View inflate(int layoutId) {
		return activity.inflate(layoutId);
	}

	public abstract View getRootView();

	public void bind() {
	}

	public void unbind() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void refresh() {
	}
}
