/*
 * Fetches a picture through the shared image loader into a LinearLayout's background; only the
 * loader is kept between calls.
 */
package com.bralanor.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads a user's cover picture as the background of a timeline header.
 */
public class BackgroundLoader {

	private final ImageLoader loader;

	@Inject
	public BackgroundLoader(Context context) {
		loader = ImageLoaders.get(context);
	}

	/**
	 * Loads cover, the address of the cover picture of the user uid, into view's background. The
	 * background stays as it is while loading, when cover is empty, and when loading fails.
	 */
	public void bind(final LinearLayout view, String uid, String cover) {
		if (TextUtils.isEmpty(cover))
			return;
		// The shared options cache the picture in memory and on disk, so a header shown again can
		// load from the cache.
		loader.loadImage(cover, ImageLoaders.OPTIONS, new SimpleImageLoadingListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onLoadingComplete(String imageUri, View unused, Bitmap bitmap) {
				// setBackgroundDrawable() is used because setBackground() needs API 16; the view's
				// resources give the density.
				view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
			}
		});
	}
}
