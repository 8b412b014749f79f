/*
 * Wraps Toast.makeText with the short duration, so callers need only one call.
 */
package com.bralanor.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast.
 */
public class ToastShow {

	/** Shows {@code text} in a short toast. */
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
