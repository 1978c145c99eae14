package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A RecyclerView row of the forum lists, bound to one item at a time. Subclasses find their views
 * in the constructor and fill them in {@link #bind(Object)}, calling super first. As a
 * {@link BindableView} the row is its item view; {@link #bind()} loads its pictures.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder implements BindableView {

	protected final MarketBaseActivity activity;
	private T data;

	public BaseHolder(View itemView, MarketBaseActivity activity) {
		super(itemView);
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public void bind(Object data) {
		this.data = (T) data;
	}

	public T getData() {
		return data;
	}

	public MarketBaseActivity getContext() {
		return activity;
	}

	/**
	 * Starts loading the row's pictures; called after bind once the row may show them.
	 */
	public void bindImage() {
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

	/** The item the row shows (getData), as the video manager asks for it. */
	public T getItemData() {
		return getData();
	}

	/** Where the row is in its list, to pick the topmost one. */
	public int getItemTop() {
		return itemView.getTop();
	}
}
