/*
 * Builds and shows dialogs at once. One is a non-cancelable, indeterminate progress dialog that
 * the caller keeps and closes through dismiss. The other is a two-button confirmation that closes
 * itself.
 */
package com.bralanor.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's small dialogs: a spinning "please wait" dialog while a request runs, and a
 * confirmation dialog with one action and a cancel button.
 */
public class DialogUtil {

	private static final String WAIT_MESSAGE = "请稍候…";

	/** Shows a waiting dialog with a default message. */
	public static Dialog show(Context context) {
		// A null title leaves the dialog without one.
		return show(context, null, WAIT_MESSAGE);
	}

	/** Shows a waiting dialog with the given title and message. */
	public static Dialog show(Context context, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		// The back button and outside taps cannot close it, so the caller must call dismiss once
		// the work ends, on failure as well as success.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/** Dismisses the dialog if there is one and it is showing. */
	public static void dismiss(Dialog dialog) {
		// Tolerates null and skips a dialog that is already closed, so it can be called from every
		// exit path.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Asks for a confirmation: {@code listener} runs when the positive button is pressed; the
	 * cancel button only closes the dialog.
	 */
	public static void showSelectDailog(Context context, String message, String title,
			String positiveText, DialogInterface.OnClickListener listener) {
		// The negative button has no listener but still closes the dialog when pressed.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveText, listener)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
