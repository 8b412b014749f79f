/*
 * Both show() methods end in one runOnUiThread() call, which runs at once on the UI thread and is
 * posted from any other thread.
 */
package com.bralanor.mobile.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows long toasts from an activity, on its UI thread whatever thread calls.
 */
public class ToastUtils {

	/** Shows {@code message} in a long toast. */
	public static void show(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/** Shows the exception's message, or the string {@code defaultMessage} when it has none. */
	public static void show(Activity activity, Exception e, int defaultMessage) {
		String message = e == null ? null : e.getMessage();
		// An empty message counts as none, just as a null exception does.
		show(activity, TextUtils.isEmpty(message) ? activity.getString(defaultMessage) : message);
	}
}
