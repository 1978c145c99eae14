/*
 * Binds a forum-channel post to a list row: its title, its content and its picture. bind records
 * the row's view type, passes the data to the base class through bindInfo, then fills the two text
 * views. bindImage loads the picture in a separate step, from the data set by bind.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.IconView;
import com.doki.anzhi.R;

/**
 * An app (view type 18) or game (17) post of the forum channel: its icon, title and summary.
 */
public class AppGameHolder extends BaseRecommendHolder {

	private final TextView titleView;
	private final TextView summaryView;
	private final IconView iconView;
	private int viewType;

	public AppGameHolder(View view, MarketBaseActivity activity) {
		super(view, activity);
		titleView = (TextView) view.findViewById(R.id.recommend_title);
		// The post's content goes into the view with the recommend_author id. getAuthorView
		// therefore returns null instead of this view.
		summaryView = (TextView) view.findViewById(R.id.recommend_author);
		iconView = (IconView) view.findViewById(R.id.recommend_icon);
	}

	public void bind(CommonInfo data, int viewType) {
		this.viewType = viewType;
		bindInfo(data);
		titleView.setText(data.getTitle());
		summaryView.setText(data.getContent());
	}

	public int getViewType() {
		return viewType;
	}

	@Override
	public void bindImage() {
		// Until bind has supplied data there is no image URL, so nothing is loaded.
		if (getData() != null) {
			loadAvatar(iconView, null, getData().getImageUrl());
		}
	}

	@Override
	protected TextView getAuthorView() {
		return null;
	}

	@Override
	protected TextView getTitleView() {
		return titleView;
	}
}
