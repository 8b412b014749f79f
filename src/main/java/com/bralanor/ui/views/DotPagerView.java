/*
 * Draws a fixed row of five dots centred in the view and highlights one of them. setSelectedDot
 * stores the index and invalidates the view, so onDraw repaints with the new index.
 */
package com.bralanor.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under the guide pages; the selected page's dot is filled white, the others grey.
 */
public class DotPagerView extends View {

	private static final int DOT_COUNT = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selectedDot;

	public DotPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectedDot(int selectedDot) {
		this.selectedDot = selectedDot;
		invalidate();
	}

	public int getSelectedDot() {
		return selectedDot;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each dot's diameter is half the height, and the step between centres equals the height,
		// so every gap equals one diameter. With height 20 and width 200, the radius is 5 and the
		// step 20, and the centres fall at 60, 80, 100, 120 and 140.
		float radius = getHeight() / 4f;
		float step = radius * 4;
		float start = (getWidth() - step * (DOT_COUNT - 1)) / 2f;
		for (int i = 0; i < DOT_COUNT; i++) {
			// An index outside 0 to 4 leaves every dot grey.
			paint.setColor(i == selectedDot ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
		}
	}
}
