/*
 * Shows downloaded emoji in pages of a ViewPager and, on a tap, writes the emoji's tag into the
 * bound ImageEditText with an ImageSpan over that tag text. refresh rebuilds the pages from
 * EmojiPanelManager and keeps its tag list, which onItemClick indexes by tap position, so taps do
 * nothing until both bindEditText and refresh have been called.
 */
package com.priravan.market.ui.widget.zhiyoo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.List;

import unnamed.EmojiPagerAdapter;
import unnamed.EmojiPanelManager;

/**
 * 表情面板：按页显示已下载的表情，点一个表情就在绑定的编辑框光标处插入 "#(名称)"，显示为表情图。
 */
public class EmojiView extends FrameLayout implements AdapterView.OnItemClickListener {

	private static final int COLUMNS = 7;
	private static final int ROWS = 3;
	private static final int GRID_STYLE = 2448;

	private final ViewPager pager;
	private ImageEditText editText;
	private List<String> tags;

	public EmojiView(Context context) {
		this(context, null);
	}

	public EmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void bindEditText(ImageEditText editText) {
		this.editText = editText;
	}

	/** 按表情包的当前内容重建各页。 */
	public void refresh() {
		EmojiPanelManager manager = EmojiPanelManager.getInstance(getContext());
		tags = manager.getTags();
		// getWidth and getHeight are 0 before the first layout, and the adapter then receives
		// those zeros.
		EmojiPagerAdapter adapter = new EmojiPagerAdapter(getContext(), manager.getDrawables(), COLUMNS, ROWS,
				getWidth(), getHeight(), GRID_STYLE);
		adapter.setOnItemClickListener(this);
		pager.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long style) {
		// position indexes tags directly, so the adapter's item order is taken to match getTags;
		// taps past the end of tags are dropped.
		if (editText == null || tags == null || position >= tags.size()) {
			return;
		}
		String tag = tags.get(position);
		SpannableString emoji = new SpannableString(tag);
		emoji.setSpan(new ImageSpan(EmojiPanelManager.getInstance(getContext()).getDrawable(tag)), 0, tag.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Editable text = editText.getText();
		// min and max order the selection whichever way it was made; with no cursor (start -1) the
		// emoji is appended, and a selected range is replaced by it.
		int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
		int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
		if (start < 0) {
			start = end = text.length();
		}
		text.replace(start, end, emoji);
	}
}
