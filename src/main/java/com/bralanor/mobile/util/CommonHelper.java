/*
 * A static helper with no state; each call builds a new short toast, so several calls in a row
 * queue one after another.
 */
package com.bralanor.mobile.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user.
 */
public class CommonHelper {

	/** Shows {@code message} in a short toast. */
	public static void display(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
