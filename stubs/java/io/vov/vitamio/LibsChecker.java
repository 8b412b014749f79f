/*
 * Stands in for Vitamio's LibsChecker (a video player library that no registry serves). The
 * stand-in plays through Android's own video classes, so there are no native libraries to check.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	/** @return true: Android's player is always there */
	public static boolean checkVitamioLibs(Activity activity) {
		// Vitamio's check returns false and opens its setup screen while its native libraries are
		// missing; this stub never does either.
		return true;
	}
}
