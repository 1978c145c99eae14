package unnamed;

import android.view.View;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A recommended thread of the forum channel: title, author with the thread's column, and the
 * reply count. The source id tells which list the row is in (for its click reports).
 */
public class RecommendThreadHolder extends BaseRecommendHolder {

	private final TextView titleView;
	private final TextView authorView;
	private final TextView commentView;
	private int sourceId;

	public RecommendThreadHolder(View view, MarketBaseActivity activity) {
		super(view, activity);
		titleView = (TextView) view.findViewById(R.id.recommend_title);
		authorView = (TextView) view.findViewById(R.id.recommend_author);
		commentView = (TextView) view.findViewById(R.id.recommend_comment);
	}

	@Override
	public void bind(Object data) {
		bindInfo((CommonInfo) data);
	}

	@Override
	public void bindInfo(CommonInfo data) {
		super.bindInfo(data);
		titleView.setText(data.getTitle());
		if (data.getColumnName() != null && data.getColumnName().length() > 0) {
			authorView.setText(data.getAuthor() + "  " + data.getColumnName());
		}
		commentView.setText(data.getComment());
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getSourceId() {
		return sourceId;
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
