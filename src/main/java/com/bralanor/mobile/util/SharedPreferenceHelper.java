/*
 * Static helpers over Context.getSharedPreferences() in private mode; every value is stored as a
 * string, so reads return strings only.
 */
package com.bralanor.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Keeps small string values in named shared preferences.
 */
public class SharedPreferenceHelper {

	/** The value stored under {@code key} in the preferences {@code prefName}, or null. */
	public static String getData(Context context, String prefName, String key) {
		// A key that other code saved with another type makes getString() throw
		// ClassCastException.
		return prefs(context, prefName).getString(key, null);
	}

	/**
	 * Stores each value as its string form under its key; a null value removes the key. Other keys
	 * are kept.
	 */
	public static void saveData(Context context, String prefName, Map<String, Object> values) {
		SharedPreferences.Editor editor = prefs(context, prefName).edit();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			editor.putString(entry.getKey(), value == null ? null : value.toString());
		}
		// apply() changes memory at once and writes to disk in the background; all entries go in
		// one commit.
		editor.apply();
	}

	private static SharedPreferences prefs(Context context, String prefName) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}
}
