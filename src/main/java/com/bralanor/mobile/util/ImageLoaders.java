/*
 * Holds no state: get() returns the library's singleton and initialises it once, and AvatarLoader
 * builds on OPTIONS.
 */
package com.bralanor.mobile.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The universal-image-loader instance that the image loaders of this package share. It is
 * initialised with the default configuration the first time one of them asks for it, unless
 * something else has initialised it already.
 */
final class ImageLoaders {

	/** Images are kept in memory and on disk. */
	static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	private ImageLoaders() {
	}

	static ImageLoader get(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		// The check runs under the class lock, so two loaders made at once do not both call
		// init().
		synchronized (ImageLoaders.class) {
			if (!loader.isInited())
				loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}
}
