/*
 * One Typeface is cached in a static field for all callers; the first setOcticons() call creates
 * it from the view's assets.
 */
package com.bralanor.mobile.util;

import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

/**
 * Gives text views the Octicons icon font, read once from assets/octicons-regular-webfont.ttf.
 */
public class TypefaceUtils {

	private static final String OCTICONS = "octicons-regular-webfont.ttf";
	private static Typeface octicons;

	/** Sets the Octicons font on {@code view}; without the font file the view keeps its font. */
	public static void setOcticons(TextView view) {
		synchronized (TypefaceUtils.class) {
			if (octicons == null) {
				try {
					octicons = Typeface.createFromAsset(view.getContext().getAssets(), OCTICONS);
				} catch (RuntimeException e) {
					Log.w("TypefaceUtils", "no " + OCTICONS + " in assets", e);
					// Nothing is cached on failure, so each later call tries the asset again.
					return;
				}
			}
		}
		// This runs outside the lock, because once octicons is set it does not change.
		view.setTypeface(octicons);
	}
}
