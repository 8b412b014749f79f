/*
 * Stores one boolean in private preferences. isFirst stays true until setFirst writes the flag,
 * and clearing the app's data resets it.
 */
package com.bralanor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the app has been started before, so that only the first start shows the guide
 * pages.
 */
public class DataUpdataUtil {

	private static final String PREFS = "data_updata";
	private static final String KEY_STARTED = "started";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isFirst(Context context) {
		return !prefs(context).getBoolean(KEY_STARTED, false);
	}

	public static void setFirst(Context context) {
		// commit writes synchronously, so the flag is on disk before the next start reads it.
		prefs(context).edit().putBoolean(KEY_STARTED, true).commit();
	}
}
