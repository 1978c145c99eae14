package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priravan.common.ui.widget.SelectionIndicator;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The ad carousel over the first page of the forum channel: a gallery of the ads
 * ({@link HeaderAdAdapter}) with a dot per ad, the current one marked; it turns by itself while
 * auto play is on.
 */
public class HeaderAdHolder extends RecyclerView.ViewHolder {

	private final MarketBaseActivity activity;
	private final FlowGallery gallery;
	private final SelectionIndicator indicator;
	private HeaderAdAdapter adapter;
	private View panel;

	public HeaderAdHolder(RelativeLayout root, MarketBaseActivity activity) {
		super(root);
		this.activity = activity;
		gallery = new FlowGallery(activity);
		root.addView(gallery, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		indicator = new SelectionIndicator(activity);
		int padding = activity.dip2px(6);
		indicator.setPadding(padding, padding, padding, padding);
		indicator.setInterval(padding);
		indicator.setIndicatorDrawable(activity.getDrawableRes(com.doki.anzhi.R.drawable.ad_indicator));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		root.addView(indicator, params);
	}

	/**
	 * Sizes the carousel for the list it heads (panel is the channel panel showing that list):
	 * the full width, at 2.5 : 1.
	 */
	public void bind(View panel, RecyclerView list) {
		this.panel = panel;
		itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (activity.getScreenWidth() / 2.5f)));
	}

	public View getIndicatorView() {
		return indicator;
	}

	public void setAdapter(HeaderAdAdapter adapter) {
		this.adapter = adapter;
		gallery.setAdapter(adapter);
		gallery.setSelectionIndicator(indicator);
	}

	/** Shows the ads the adapter holds now. */
	public void refresh() {
		if (adapter != null) {
			gallery.setAdapter(adapter);
			gallery.setSelectionIndicator(indicator);
		}
	}

	public void setAutoPlay(boolean autoPlay) {
		gallery.setAutoPlayEnabled(autoPlay);
	}
}
