package unnamed;

import android.view.View;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A headline post: its picture, title and the start of its text.
 */
public class HeadlineHolder extends ImageHolder {

	private final TextView textView;

	public HeadlineHolder(View view, MarketBaseActivity activity) {
		super(view, activity);
		textView = (TextView) view.findViewById(R.id.recommend_author);
	}

	@Override
	public void bindInfo(CommonInfo data) {
		super.bindInfo(data);
		textView.setText(data.getContent());
	}
}
