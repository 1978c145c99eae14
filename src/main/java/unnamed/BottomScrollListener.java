package unnamed;

import android.support.v7.widget.RecyclerView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * Tells when a list was scrolled to its end ({@link #onScrollToBottom()}), once per arrival there.
 */
public abstract class BottomScrollListener extends RecyclerView.OnScrollListener {

	protected final MarketBaseActivity activity;
	private boolean atBottom;

	public BottomScrollListener(MarketBaseActivity activity) {
		this.activity = activity;
	}

	public abstract void onScrollToBottom();

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		boolean end = !recyclerView.canScrollHorizontally(1) && !recyclerView.canScrollVertically(1);
		if (end && !atBottom) {
			onScrollToBottom();
		}
		atBottom = end;
	}
}
