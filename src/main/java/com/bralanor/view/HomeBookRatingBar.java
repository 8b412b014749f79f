/*
 * Draws a row of five-pointed stars. Sizes are converted from dp, onMeasure sizes the view to fit
 * the stars, onDraw fills the first rate stars and outlines or omits the rest, and a tap on
 * ACTION_UP sets the rate. init and setRate keep the rate within 0 to starCount, and one Path is
 * rebuilt for every star drawn.
 */
package com.bralanor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of stars, drawn filled up to the rate. When clickable, a tap on a star sets the rate to it.
 */
public class HomeBookRatingBar extends View {

	private static final int COLOR = 0xFFFFB400;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();
	private int size;
	private int margin;
	private int starCount = 5;
	private boolean showEmpty = true;
	private int rate;

	public HomeBookRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(COLOR);
		// A one-dp stroke for the outlines of empty stars.
		paint.setStrokeWidth(getResources().getDisplayMetrics().density);
		// Stars are 15 dp with 2 dp gaps unless changed.
		setSizeAndMargin(15, 2);
	}

	/**
	 * Sets the edge of a star and the gap between stars, both in dp.
	 */
	public void setSizeAndMargin(int sizeDp, int marginDp) {
		float density = getResources().getDisplayMetrics().density;
		// Rounded to whole pixels: at density 2, 15 dp and 2 dp become 30 px and 4 px.
		size = Math.round(sizeDp * density);
		margin = Math.round(marginDp * density);
		requestLayout();
		invalidate();
	}

	/**
	 * Shows starCount stars. clickable lets a tap set the rate; showEmpty draws the stars above
	 * the rate as outlines, otherwise they are left blank.
	 */
	public void init(int starCount, boolean clickable, boolean showEmpty) {
		this.starCount = starCount;
		this.showEmpty = showEmpty;
		setClickable(clickable);
		// Re-clamps the current rate to the new count, so going from five stars with rate 4 to
		// three stars leaves a rate of 3.
		setRate(rate);
		requestLayout();
	}

	/**
	 * Fills the first rate stars, kept between none and all.
	 */
	public void setRate(int rate) {
		this.rate = Math.max(0, Math.min(rate, starCount));
		invalidate();
	}

	/**
	 * The number of filled stars.
	 */
	public int getRate() {
		return rate;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 30 px stars and 4 px gaps, five stars need 150 + 16 = 166 px plus padding. The max
		// keeps the gap term from going negative when there are no stars, and resolveSize lets the
		// parent's spec cap or fix the size.
		int width = starCount * size + Math.max(0, starCount - 1) * margin + getPaddingLeft()
				+ getPaddingRight();
		int height = size + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = size / 2f;
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < starCount; i++) {
			// With showEmpty false, drawing stops at the first unfilled star.
			if (i >= rate && !showEmpty)
				break;
			float cx = getPaddingLeft() + i * (size + margin) + radius;
			paint.setStyle(i < rate ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawPath(star(cx, cy, radius), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each star owns its width plus the gap after it. With 30 px stars and 4 px gaps, x = 70
		// past the padding gives 70 / 34 = 2, so the rate becomes 3. A tap past the last star is
		// clamped to starCount by setRate.
		if (isClickable() && event.getActionMasked() == MotionEvent.ACTION_UP)
			setRate((int) ((event.getX() - getPaddingLeft()) / (size + margin)) + 1);
		// Passing the event to super keeps normal click handling and listeners.
		return super.onTouchEvent(event);
	}

	private Path star(float cx, float cy, float radius) {
		// The shared path is reset and rebuilt, so the returned path stays valid only until the
		// next call; onDraw draws it right away.
		star.reset();
		for (int point = 0; point < 10; point++) {
			// Alternates outer points with inner points at 0.4 of the radius, stepping 36 degrees
			// from the top at -90 degrees, which gives the ten vertices of a five-pointed star.
			float r = point % 2 == 0 ? radius : radius * 0.4f;
			double angle = Math.PI * point / 5 - Math.PI / 2;
			float x = cx + (float) (r * Math.cos(angle));
			float y = cy + (float) (r * Math.sin(angle));
			if (point == 0)
				star.moveTo(x, y);
			else
				star.lineTo(x, y);
		}
		star.close();
		return star;
	}
}
