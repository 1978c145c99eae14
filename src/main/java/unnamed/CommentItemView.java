package unnamed;

import android.text.format.DateFormat;
import android.view.View;

import com.priravan.market.model.AppCommentInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * One comment on an app: the writer and the stars they gave, the text, then the date and the
 * version it was written on. mode 1 is the preview on a detail page; a tap reports
 * {@link #getStatId()}.
 */
public class CommentItemView extends BaseItem<AppCommentInfo> {

	private final int mode;

	public CommentItemView(MarketBaseActivity activity, AppCommentInfo comment, int mode) {
		super(activity, null, comment);
		this.mode = mode;
	}

	/** The statistics id reported when the comment is tapped. */
	protected int getStatId() {
		return 0;
	}

	public int getMode() {
		return mode;
	}

	@Override
	public View createIconView() {
		return null;
	}

	/** Shows the comment. */
	public void bindData() {
		getRootView();
		AppCommentInfo c = getData();
		StringBuilder stars = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			stars.append(i < c.getRating() ? '★' : '☆');
		}
		setTitle((c.getUserName() == null ? "" : c.getUserName()) + "  " + stars);
		titleView.setSingleLine(false);
		setSubtitle(c.getContent());
		subtitleView.setSingleLine(false);
		String date = c.getTime() > 0 ? DateFormat.format("yyyy-MM-dd", c.getTime()).toString() : "";
		String version = c.getVersionName() == null || c.getVersionName().length() == 0 ? ""
				: "  " + getActivity().formatString(R.string.comment_version, c.getVersionName());
		setExtraText(date + version);
		getItemView().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (getStatId() != 0) {
			Analytics.onEvent(getStatId());
		}
	}
}
