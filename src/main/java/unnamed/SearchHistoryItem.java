package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * One row of a list of search words (the history, or the words matched while typing): an icon,
 * the word and a button on the right. The button fills the search box with the word
 * (onHistoryItemClick); in edit mode it removes the word (onHistoryItemRemoved).
 */
public class SearchHistoryItem extends BaseBannerView<String> implements BindableView {

	/** Hears the row's button; each list hears what it needs. */
	public interface SearchHistoryItemListener {
		default void onHistoryItemClick(SearchHistoryItem item) {
		}

		default void onHistoryItemRemoved(SearchHistoryItem item) {
		}
	}

	private final View rootView;
	private final TextView wordText;
	private final ImageView iconView;
	private final ImageView button;
	private boolean editMode;
	private SearchHistoryItemListener listener;

	public SearchHistoryItem(MarketBaseActivity activity, String word) {
		super(activity, word);
		rootView = inflate(R.layout.search_history_item);
		wordText = (TextView) rootView.findViewById(R.id.txt_history_words);
		iconView = (ImageView) rootView.findViewById(R.id.img_left_history);
		button = (ImageView) rootView.findViewById(R.id.img_add_history);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				if (editMode) {
					listener.onHistoryItemRemoved(SearchHistoryItem.this);
				} else {
					listener.onHistoryItemClick(SearchHistoryItem.this);
				}
			}
		});
		wordText.setText(word);
	}

	public void setText(String text) {
		wordText.setText(text);
	}

	public void setTextColor(int color) {
		wordText.setTextColor(color);
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}

	/** In edit mode the button removes the word. */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		button.setImageResource(editMode ? R.drawable.ic_history_delete : R.drawable.ic_ab_pulldown_normal);
	}

	public void setListener(SearchHistoryItemListener listener) {
		this.listener = listener;
	}

	@Override
	public View getRootView() {
		return rootView;
	}
}
