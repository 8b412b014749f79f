/*
 * Holds nothing; making one, by injection or through getInstance(), ensures the shared image
 * loader is initialised.
 */
package com.bralanor.mobile.util;

import android.content.Context;

import com.google.inject.Inject;

/**
 * Loader for the thumbnails of timeline items. It is handed to the timeline adapters, which call
 * nothing on it; creating it makes the shared image loader ready.
 */
public class ThumbnailLoader {

	/**
	 * Made lazily with the application context, so it holds no activity.
	 */
	private static ThumbnailLoader instance;

	@Inject
	public ThumbnailLoader(Context context) {
		ImageLoaders.get(context);
	}

	/**
	 * One loader for code that is not injected.
	 */
	public static synchronized ThumbnailLoader getInstance(Context context) {
		if (instance == null)
			instance = new ThumbnailLoader(context.getApplicationContext());
		return instance;
	}
}
