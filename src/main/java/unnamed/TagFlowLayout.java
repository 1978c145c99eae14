package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tags) out in rows, left to right, starting a new row when the next tag does
 * not fit: {@link #setHorizontalSpacing} and {@link #setVerticalSpacing} are the gaps,
 * {@link #setMaxLines} the most rows shown (the tags of later rows are not shown). Style 0 keeps
 * each row's tags at its left; any other style spreads a row's free space between its tags.
 * Inside a list or a scrolling view ({@link #setInRecycleView}) the layout is as tall as its rows
 * whatever height the parent offers. When tags are left out by the row limit, the
 * {@link ShowMoreListener} is told to show its more button, whose width ({@link #setMoreBtnWidth})
 * the first row leaves free; the {@link MarginListener} hears the measured height, for a list
 * placed below the tags.
 */
public class TagFlowLayout extends ViewGroup {

	/** Told when the tags do not all fit in the rows shown. */
	public interface ShowMoreListener {
		void showMoreButton();
	}

	/** Hears the height the tags were measured at. */
	public interface MarginListener {
		default void onFlowLayoutMeasured(int margin) {
			setTopMargin(margin);
		}

		/** The same, as the tag pages name it. */
		default void setTopMargin(int margin) {
		}
	}

	private int horizontalSpacing;
	private int verticalSpacing;
	private int maxLines = Integer.MAX_VALUE;
	private int style;
	private boolean inRecycleView;
	private boolean variable;
	private int moreBtnWidth;
	private ShowMoreListener showMoreListener;
	private MarginListener marginListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public void setHorizontalSpacing(int spacing) {
		horizontalSpacing = spacing;
		requestLayout();
	}

	public void setVerticalSpacing(int spacing) {
		verticalSpacing = spacing;
		requestLayout();
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		requestLayout();
	}

	public void setStyle(int style) {
		this.style = style;
		requestLayout();
	}

	public void setInRecycleView(boolean inRecycleView) {
		this.inRecycleView = inRecycleView;
		requestLayout();
	}

	/** Whether the layout takes the height of the rows it shows as their number changes (setMaxLines). */
	public void setVariable(boolean variable) {
		this.variable = variable;
		requestLayout();
	}

	/** The width the first row leaves free for a more button over it. */
	public void setMoreBtnWidth(int width) {
		moreBtnWidth = width;
		requestLayout();
	}

	public void setMoreBtnVisible(ShowMoreListener listener) {
		showMoreListener = listener;
	}

	public void setFlowLayoutMeasureHeight(MarginListener listener) {
		marginListener = listener;
	}

	/** The room of a row: the first leaves the more button's width free. */
	private int rowWidth(int available, int line) {
		return line == 0 && moreBtnWidth > 0 ? available - moreBtnWidth : available;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int available = width - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int rowHeight = 0;
		int height = 0;
		int lines = 0;
		boolean hidden = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			if (lines == 0 || (x > 0 && x + horizontalSpacing + w > rowWidth(available, lines - 1))) {
				if (lines == maxLines) {
					hidden = true;
					break;
				}
				height += lines > 0 ? rowHeight + verticalSpacing : 0;
				lines++;
				x = w;
				rowHeight = child.getMeasuredHeight();
			} else {
				x += horizontalSpacing + w;
				rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			}
		}
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = x + getPaddingLeft() + getPaddingRight();
		}
		int measured = inRecycleView || variable ? height : resolveSize(height, heightMeasureSpec);
		setMeasuredDimension(width, measured);
		if (hidden && showMoreListener != null) {
			showMoreListener.showMoreButton();
		}
		if (marginListener != null) {
			marginListener.onFlowLayoutMeasured(measured);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int available = r - l - getPaddingLeft() - getPaddingRight();
		int top = getPaddingTop();
		int lines = 0;
		int start = 0;
		while (start < getChildCount()) {
			// one row: the children from start that fit
			int end = start;
			int used = 0;
			int count = 0;
			int rowHeight = 0;
			while (end < getChildCount()) {
				View child = getChildAt(end);
				if (child.getVisibility() != GONE) {
					int w = child.getMeasuredWidth();
					if (count > 0 && used + horizontalSpacing + w > rowWidth(available, lines)) {
						break;
					}
					used += (count > 0 ? horizontalSpacing : 0) + w;
					rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
					count++;
				}
				end++;
			}
			boolean shown = lines < maxLines;
			int extra = style != 0 && count > 1 ? (rowWidth(available, lines) - used) / (count - 1) : 0;
			int left = getPaddingLeft();
			for (int i = start; i < end; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				if (shown) {
					child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
					left += child.getMeasuredWidth() + horizontalSpacing + Math.max(extra, 0);
				} else {
					child.layout(0, 0, 0, 0);
				}
			}
			top += rowHeight + verticalSpacing;
			lines++;
			start = Math.max(end, start + 1);
		}
	}
}
