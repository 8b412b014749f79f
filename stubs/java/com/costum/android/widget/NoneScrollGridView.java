/*
 * Stands in for com.costum.android.widget.NoneScrollGridView, a source-only widget that no
 * registry serves: a GridView that does not scroll itself.
 */
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid as tall as all its rows, for use inside a scrolling parent.
 */
public class NoneScrollGridView extends GridView {

	public NoneScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
