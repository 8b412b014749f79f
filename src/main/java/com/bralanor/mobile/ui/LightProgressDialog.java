/*
 * A static factory only: create() puts a spinner and a text side by side in a LinearLayout and
 * wraps them in an AlertDialog with no title or buttons, which the caller shows and dismisses.
 */
package com.bralanor.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds a small dialog that shows a spinner beside a message while work is in progress.
 */
public class LightProgressDialog {

	private LightProgressDialog() {
	}

	public static AlertDialog create(Context context, int messageId) {
		return create(context, context.getString(messageId));
	}

	public static AlertDialog create(Context context, CharSequence message) {
		// This is 16 dp in pixels, so at density 1.5 it is 24 px.
		int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		content.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		// Only left padding, to space the text from the spinner.
		text.setPadding(padding, 0, 0, 0);
		text.setText(message);
		content.addView(text);
		return new AlertDialog.Builder(context).setView(content).create();
	}
}
