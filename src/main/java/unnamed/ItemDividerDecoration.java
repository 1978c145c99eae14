package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A gap between the items of a list in a row: every item but the first starts 10dp after the one
 * before.
 */
public class ItemDividerDecoration extends RecyclerView.ItemDecoration {

	private final int gap;

	public ItemDividerDecoration(MarketBaseActivity activity) {
		gap = activity.dip2px(10f);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(parent.getChildAdapterPosition(view) > 0 ? gap : 0, 0, 0, 0);
	}
}
