package unnamed;

import android.view.View;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * A row that shows one post by its title: the row itself, or its view with id text.
 */
public class BaseTextHolder extends ResourceHolder {

	private final TextView textView;

	public BaseTextHolder(View view, MarketBaseActivity activity) {
		super(view, activity);
		textView = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(com.doki.anzhi.R.id.text);
	}

	@Override
	public void bind(Object data) {
		super.bind(data);
		if (textView != null) {
			textView.setText(getData().getTitle());
		}
	}
}
