package unnamed;

import android.content.Context;
import android.view.SoundEffectConstants;
import android.view.View;

import com.priravan.common.ui.widget.SelectionIndicator;
import com.priravan.market.ui.widget.MarketViewPager;

/**
 * A gallery of ad pictures, one page at a time, its height following the width by an aspect
 * ratio (setLayoutConfig). With auto-play it moves on by a number of pages every few seconds
 * while shown; its {@link SelectionIndicator} marks the page shown and an
 * {@link OnSelectionChangeListener} hears of each.
 */
public class FlowGallery extends MarketViewPager {

	public interface OnSelectionChangeListener {
		void onSelectionChanged(int position, View view);
	}

	private static final long AUTO_PLAY_INTERVAL = 4000;

	private boolean soundEnabled;
	private boolean flingEnabled = true;
	private boolean autoPlay;
	private int jumpAmount = 1;
	private float aspectRatio;
	private int itemMargin;
	private int flowStyle;
	private boolean partShow;
	private SelectionIndicator indicator;
	private OnSelectionChangeListener selectionListener;
	private final Runnable autoPlayTask = new Runnable() {
		@Override
		public void run() {
			if (autoPlay && getAdapter() != null && getAdapter().getCount() > 1) {
				showPage((getSelection() + jumpAmount) % getAdapter().getCount());
			}
			schedule();
		}
	};

	public FlowGallery(Context context) {
		super(context);
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (indicator != null) {
					indicator.setSelection(position);
				}
				if (selectionListener != null) {
					selectionListener.onSelectionChanged(position, getPageView(position));
				}
			}
		});
	}

	public void setSoundEnabled(boolean enabled) {
		this.soundEnabled = enabled;
	}

	/** Whether a swipe moves the gallery (see GalleryTouchHelper). */
	public void setFlingEnabled(boolean enabled) {
		this.flingEnabled = enabled;
	}

	public boolean isFlingEnabled() {
		return flingEnabled;
	}

	public void setAutoPlayEnabled(boolean enabled) {
		this.autoPlay = enabled;
		schedule();
	}

	public void setAutoPlayJumpAmount(int amount) {
		this.jumpAmount = Math.max(1, amount);
	}

	/**
	 * keepRatio: the height is the width divided by ratio; the pages are padded by padding and kept
	 * gap apart.
	 */
	public void setLayoutConfig(boolean keepRatio, float ratio, int rows, int columns, int padding, int gap) {
		this.aspectRatio = keepRatio ? ratio : 0;
		setPadding(padding, 0, padding, 0);
		requestLayout();
	}

	/** How the pages flow: 2 one after another. */
	public void setFlowStyle(int style) {
		this.flowStyle = style;
	}

	public void setItemMargin(int margin) {
		this.itemMargin = margin;
	}

	/** Whether the next page shows in part beside the current one. */
	public void setPartShowEnable(boolean enabled) {
		this.partShow = enabled;
	}

	public void setSelectionIndicator(SelectionIndicator indicator) {
		this.indicator = indicator;
		if (getAdapter() != null) {
			indicator.setCount(getAdapter().getCount());
			indicator.setSelection(getSelection());
		}
	}

	public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
		this.selectionListener = listener;
	}

	/** Shows the page (with a click sound when enabled). */
	public void showPage(int position) {
		if (soundEnabled) {
			playSoundEffect(SoundEffectConstants.CLICK);
		}
		setSelection(position);
	}

	public void showNext() {
		if (getAdapter() != null && getAdapter().getCount() > 0) {
			showPage((getSelection() + 1) % getAdapter().getCount());
		}
	}

	public void showPrevious() {
		if (getAdapter() != null && getAdapter().getCount() > 0) {
			showPage((getSelection() - 1 + getAdapter().getCount()) % getAdapter().getCount());
		}
	}

	private void schedule() {
		removeCallbacks(autoPlayTask);
		if (autoPlay && isAttachedToWindow()) {
			postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(autoPlayTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (aspectRatio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) ((width - getPaddingLeft() - getPaddingRight()) / aspectRatio);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
