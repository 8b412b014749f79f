/*
 * Both read the current display metrics, so width and height swap when the screen rotates.
 */
package com.bralanor.mobile.util;

import android.content.Context;

/**
 * The screen's size in pixels.
 */
public class ViewUtils {

	public static int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
