/*
 * Static helpers that write to android.util.Log. debug and error use one fixed tag. The others
 * take the caller's tag and put where the event happened before the message.
 */
package com.itojoy.network.sync.log;

import android.content.Context;
import android.util.Log;

/**
 * The app's logging, to the Android log.
 */
public class LogUtil {

	private static final String TAG = "itojoy";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	/** Logs an error under {@code tag}: where it happened, then the message. */
	public static void LogE(String tag, String where, String message) {
		// Example: ("Sync", "load", "timeout") logs "load: timeout" at error level under the tag
		// Sync; a null part prints as "null".
		Log.e(tag, where + ": " + message);
	}

	/**
	 * Logs a caught exception, given by its message, stack and class name, under {@code tag} with
	 * the method it was caught in. Nothing is uploaded.
	 */
	public static void upLoadLogE(Context context, String message, StackTraceElement[] stackTrace,
			String exceptionName, String tag, String method) {
		// The Throwable only carries the given class name and stack, so that Log.e prints them as
		// a stack trace; it is never thrown.
		Throwable trace = new Throwable(exceptionName);
		// Throwable.setStackTrace rejects a null array with NullPointerException, so a missing
		// stack becomes an empty one.
		trace.setStackTrace(stackTrace == null ? new StackTraceElement[0] : stackTrace);
		Log.e(tag, method + ": " + message, trace);
	}
}
