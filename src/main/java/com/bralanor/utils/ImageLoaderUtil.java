/*
 * Wraps the shared ImageLoader singleton. Each load builds display options with memory and disk
 * caching, optionally adds a placeholder, and calls displayImage through loader, which initializes
 * the singleton on first use.
 */
package com.bralanor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows images in views through Universal Image Loader, which takes http(s) URLs as well as
 * "file://path" and "drawable://resId". The loader is set up with its default configuration on
 * first use.
 */
public class ImageLoaderUtil {

	/** Loads {@code url} into {@code view}, with memory and disk caching. */
	public static void load(Context context, String url, ImageView view) {
		loader(context).displayImage(url, view, cachedOptions().build());
	}

	/**
	 * Loads {@code url} into {@code view}; {@code defaultResId} shows while loading, when the URL is
	 * empty and when loading fails.
	 */
	public static void load(Context context, String url, int defaultResId, ImageView view) {
		DisplayImageOptions options = cachedOptions()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.build();
		loader(context).displayImage(url, view, options);
	}

	private static DisplayImageOptions.Builder cachedOptions() {
		// A fresh builder for every call, so the placeholder of one load never carries over into
		// another.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}

	/**
	 * Synchronized so that two first loads cannot both call init. The application context is used
	 * so the configuration keeps no activity alive.
	 */
	private static synchronized ImageLoader loader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}
}
