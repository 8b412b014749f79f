/*
 * Holds nothing; each injection calls ImageLoaders.get(), which initialises the shared loader only
 * once.
 */
package com.bralanor.mobile.util;

import android.content.Context;

import com.google.inject.Inject;

/**
 * Loader for the pictures of the school and class grid. Its users call nothing on it;
 * creating it makes the shared image loader ready.
 */
public class MainImagesLoader {

	@Inject
	public MainImagesLoader(Context context) {
		ImageLoaders.get(context);
	}
}
