package com.priravan.market.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/**
 * Plays a GIF movie, scaled to the view's size; it can be paused (while a list scrolls) and can
 * fade in when its movie is set.
 */
public class GifImageView extends View {

	/** Start playing as soon as a movie is set. */
	public boolean autoPlay = true;
	/** Fade in when the next movie is set. */
	public boolean fadeIn;

	private Movie movie;
	private long startTime;
	private long pausedAt;
	private boolean paused;
	private int fixedWidth;
	private int fixedHeight;

	public GifImageView(Context context) {
		this(context, null);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The size the picture is drawn at (setSize). */
	public void setImageSize(int width, int height) {
		setSize(width, height);
	}

	/**
	 * The size the movie is drawn at, and the view's measured size.
	 */
	public void setSize(int width, int height) {
		this.fixedWidth = width;
		this.fixedHeight = height;
		requestLayout();
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
		this.startTime = SystemClock.uptimeMillis();
		this.paused = !autoPlay;
		this.pausedAt = 0;
		if (fadeIn && movie != null) {
			setAlpha(0f);
			animate().alpha(1f).setDuration(300).start();
			fadeIn = false;
		}
		invalidate();
	}

	/**
	 * Whether the touch falls on the view (in its parent's coordinates).
	 */
	public boolean hitTest(android.view.MotionEvent event) {
		return event.getX() >= getLeft() && event.getX() < getRight() && event.getY() >= getTop()
				&& event.getY() < getBottom();
	}

	public Movie getMovie() {
		return movie;
	}

	public void setPaused(boolean paused) {
		if (this.paused == paused) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (paused) {
			pausedAt = now;
		} else if (pausedAt > 0) {
			startTime += now - pausedAt;
			pausedAt = 0;
		}
		this.paused = paused;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fixedWidth > 0 && fixedHeight > 0) {
			setMeasuredDimension(fixedWidth, fixedHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		long now = paused && pausedAt > 0 ? pausedAt : SystemClock.uptimeMillis();
		movie.setTime((int) ((now - startTime) % duration));
		canvas.save();
		canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (!paused) {
			invalidate();
		}
	}
}
