/*
 * A MainActionBar whose title text is cleared at construction and whose right side is a text
 * button for a tag menu. createRightView builds that button. A tap on it passes the button as the
 * anchor to the registered TagMenuClickListener. The text and visibility setters do nothing until
 * the button exists.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * 带触发tag menu 的ActionBarConfig
 * 默认左视图为导航返回图标
 *
 */
public class TagMenuActionBar extends MainActionBar {

	public interface TagMenuClickListener {
		public void onTagMenuClick(View anchor);
	}

	private TextView tagMenuText;
	private TagMenuClickListener tagMenuListener;

	public TagMenuActionBar(MarketBaseActivity activity) {
		super(activity);
		// Under MainActionBar.setTitleVisibility, GONE empties the title text rather than hiding
		// the view.
		setTitleVisibility(View.GONE);
	}

	public String getTagMenuText() {
		// Requires createRightView to have run, since tagMenuText is null before that.
		return tagMenuText.getText().toString();
	}

	public void setOnTagMenuClickListener(
			TagMenuClickListener tagMenuListener) {
		this.tagMenuListener = tagMenuListener;
	}

	public void setTagMenuText(CharSequence text) {
		if (tagMenuText != null) {
			tagMenuText.setText(text);
		}
	}

	public void setTagMenuVisibility(int visibility) {
		if (tagMenuText != null) {
			tagMenuText.setVisibility(visibility);
		}
	}

	@Override
	public View createRightView() {
		RelativeLayout content = new RelativeLayout(activity);
		tagMenuText = new TextView(activity);
		tagMenuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
				.getDimensionPixelSize(R.dimen.action_title_text_size));
		tagMenuText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tagMenuListener != null) {
					// The text view itself is passed as the anchor; with no listener set, taps do
					// nothing.
					tagMenuListener.onTagMenuClick(tagMenuText);
				}
			}
		});
		tagMenuText.setTextColor(activity
				.loadColor(R.color.txt_action_bar));
		tagMenuText.setGravity(Gravity.CENTER_VERTICAL);
		// The pull-down image is the background, so it sits behind the text.
		tagMenuText
				.setBackgroundDrawable(activity
						.getDrawableRes(R.drawable.ic_ab_pulldown_normal));
		tagMenuText.setSingleLine();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		content.addView(tagMenuText, params);

		return content;
	}

}
