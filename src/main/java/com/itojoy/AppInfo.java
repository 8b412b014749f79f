/*
 * Reads the app's own PackageInfo on each call. When the package manager cannot find the package,
 * the getters fall back to empty text and zero instead of throwing.
 */
package com.itojoy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, as the feedback report quotes it.
 */
public class AppInfo {

	/** The app's version name, or "" if the package cannot be read. */
	public static String getAppName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** The app's version code, or 0 if the package cannot be read. */
	public static int getAppCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			// Flags of 0 ask for no extra sections, only the basic fields, including the version
			// name and code.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
