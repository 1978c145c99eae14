/*
 * Lays out the search box in code as one horizontal row: the search icon, then the hint text, then
 * the 2D-code button. Callers fill it through setSearchKeywords and setTwoDimcodeVisible.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * The search box of the main action bar: a search icon, the suggested keywords as hint and a
 * 2D-code button.
 */
public class SearchBoxView extends LinearLayout {

	private final TextView hintView;
	private final ImageView twoDimcodeView;

	public SearchBoxView(MarketBaseActivity activity) {
		super(activity);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.bg_search_box);
		int padding = activity.dip2px(8f);
		setPadding(padding, 0, padding, 0);
		ImageView searchIcon = new ImageView(activity);
		searchIcon.setImageResource(R.drawable.ic_ab_search);
		addView(searchIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		hintView = new TextView(activity);
		hintView.setSingleLine();
		hintView.setTextColor(activity.loadColor(R.color.search_edit_hint_text));
		hintView.setHint(R.string.search_hint);
		// Width 0 with weight 1 gives the hint all the space left between the two icons. With
		// setSingleLine, a long keyword is cut off instead of pushing the button out of the row.
		addView(hintView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		twoDimcodeView = new ImageView(activity);
		twoDimcodeView.setImageResource(R.drawable.ic_two_dimcode);
		addView(twoDimcodeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setSearchKeywords(String keywords) {
		// Sets the text, not the hint, so the keywords replace the fixed hint string; the hint
		// shows again only while the text is empty.
		hintView.setText(keywords);
	}

	/**
	 * Takes a View visibility constant; GONE also frees the button's space for the hint.
	 */
	public void setTwoDimcodeVisible(int visibility) {
		twoDimcodeView.setVisibility(visibility);
	}
}
