/*
 * Launches an installed app by package name, falling back to its store page.
 */
package com.bralanor.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens another app that a board module names.
 */
public class AppUtil {

	/**
	 * Starts the app whose package name parameters holds, or its page in the app store when it is
	 * not installed.
	 */
	public static void toApp(Activity activity, String parameters) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(parameters);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + parameters));
		}
		activity.startActivity(intent);
	}
}
