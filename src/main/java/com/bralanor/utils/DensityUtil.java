/*
 * Converts dp to pixels with the screen's density factor.
 */
package com.bralanor.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for views built in code.
 */
public class DensityUtil {

	/** {@code dp} in pixels on this screen, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dp * density + 0.5f);
	}
}
