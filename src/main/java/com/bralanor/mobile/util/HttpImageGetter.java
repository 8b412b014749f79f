/*
 * Html.fromHtml calls getDrawable() once per img tag. It first looks the address up in the shared
 * memory cache and downloads synchronously only off the main thread. It always returns a drawable
 * with bounds set, because Html lays images out by their bounds.
 */
package com.bralanor.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Html;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * Supplies the images of HTML text from their addresses. On the main thread only images already
 * in memory are shown; any other is fetched into the cache for the next time and stands as an
 * empty drawable meanwhile.
 */
public class HttpImageGetter implements Html.ImageGetter {

	private final Context context;
	private final ImageLoader loader;

	@Inject
	public HttpImageGetter(Context context) {
		this.context = context;
		loader = ImageLoaders.get(context);
	}

	@Override
	public Drawable getDrawable(String source) {
		// This matches any cached size of the address, and the first match is used.
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(source,
				loader.getMemoryCache());
		Bitmap bitmap = null;
		if (!cached.isEmpty())
			bitmap = cached.get(0);
		else if (Looper.myLooper() != Looper.getMainLooper())
			bitmap = loader.loadImageSync(source, ImageLoaders.OPTIONS);
		else
			loader.loadImage(source, ImageLoaders.OPTIONS, null);
		if (bitmap == null) {
			Drawable empty = new ColorDrawable(Color.TRANSPARENT);
			// Zero bounds make a missing image take no space in the text.
			empty.setBounds(0, 0, 0, 0);
			return empty;
		}
		Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return drawable;
	}
}
