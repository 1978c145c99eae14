/*
 * Inflates one search-history row with a word, a clock icon, an add button and a divider.
 * highlightText colours every occurrence of the constructor's keyword in the word with
 * highlightColor. A click on the add button passes this item to the OnAddHistoryListener, if one
 * is set.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.List;

public class SearchHistoryItem2 extends BaseBannerView<SearchKeyword> implements BindableView {

    private View rootView;

    private TextView wordText;

    private ImageView leftIcon;

    private ImageView addButton;

    private View divider;

    private OnAddHistoryListener listener;

    private String highlightColor;

    private String keyword;

    public SearchHistoryItem2(MarketBaseActivity activity, SearchKeyword searchKeyword, String highlightColor, String keyword) {
        super(activity, searchKeyword);

        rootView = inflate(R.layout.search_history_item);

        wordText = (TextView) rootView.findViewById(R.id.txt_history_words);
        leftIcon = (ImageView) rootView.findViewById(R.id.img_left_history);

        leftIcon.setBackgroundDrawable(getActivity().getDrawableRes((R.drawable
                .ic_time_clock_act_over)));

        addButton = (ImageView) rootView.findViewById(R.id.img_add_history);
        addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time; with none set, the click does nothing.
				if (SearchHistoryItem2.this.listener != null) {
					SearchHistoryItem2.this.listener.onAddHistoryClick(SearchHistoryItem2.this);
				}
			}
		});

        divider = rootView.findViewById(R.id.divider);

        this.highlightColor = highlightColor;

        this.keyword = keyword;

    }


    /**
     * Each match from StringUtils.indexesOf gets its own span of the keyword's length. If it
     * returns 0 and 4 for "map" in "map maps", spans cover [0,3) and [4,7). Without matches the
     * plain text is shown. highlightColor must be a string Color.parseColor accepts.
     */
    public void highlightText(String text) {
        if (wordText != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            List<Integer> integers = StringUtils.indexesOf(text, keyword);
            int count = integers.size();
            if (count <= 0) {
                wordText.setText(text);
            } else {
                for (int i = 0; i < count; i++) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(highlightColor));
                    builder.setSpan(colorSpan, integers.get(i), integers.get(i) + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                wordText.setText(builder);
            }
        }
    }

    public void setWordColor(int color) {
        if (wordText != null) {
            wordText.setTextColor(color);
        }
    }

    /**
     * Replaces the clock background set in the constructor.
     */
    public void setLeftIcon(Drawable drawable) {
        if (leftIcon != null) {
            leftIcon.setBackgroundDrawable(drawable);
        }
    }


    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public void setListener(OnAddHistoryListener listener) {
        this.listener = listener;
    }

    public static interface OnAddHistoryListener {
        void onAddHistoryClick(SearchHistoryItem2 item);
    }
}
