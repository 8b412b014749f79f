/*
 * Static helper that shows the metadata message of any APIResponse as a short toast.
 */
package com.itojoy.pay.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.itojoy.dto.v2.APIResponse;

/**
 * Shows the message that came with a server reply.
 */
public class ToastViewUtil {

	/** Toasts the reply's metadata message; a reply without one shows nothing. */
	public static void toastView(Activity activity, APIResponse response) {
		// Any null along the chain ends the call quietly, before get_metadata() is dereferenced.
		if (activity == null || response == null || response.get_metadata() == null) {
			return;
		}
		String message = response.get_metadata().getMessage();
		// TextUtils.isEmpty is true for both null and the empty string, so neither gives a blank
		// toast.
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}
}
