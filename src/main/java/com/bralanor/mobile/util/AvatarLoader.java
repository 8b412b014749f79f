/*
 * Shows user avatars in list rows and in the action bar through the shared loader from
 * ImageLoaders. Row binding uses OPTIONS, which adds the default head to the shared caching
 * options. The action bar path uses the plain shared options and changes the icon only when a load
 * succeeds.
 */
package com.bralanor.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.bralanor.teacher.R;
import com.google.inject.Inject;
import com.itojoy.dto.v2.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads avatars into image views.
 */
public class AvatarLoader {

	/** A missing or unloadable avatar shows the default head. */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cloneFrom(ImageLoaders.OPTIONS).showImageForEmptyUri(R.drawable.touxiang_moren)
			.showImageOnFail(R.drawable.touxiang_moren).build();

	/**
	 * Made lazily by getInstance(); injected instances are separate objects.
	 */
	private static AvatarLoader instance;

	private final Context context;
	private final ImageLoader loader;

	@Inject
	public AvatarLoader(Context context) {
		this.context = context;
		loader = ImageLoaders.get(context);
	}

	/**
	 * One loader for code that is not injected.
	 */
	public static synchronized AvatarLoader getInstance(Context context) {
		if (instance == null)
			instance = new AvatarLoader(context.getApplicationContext());
		return instance;
	}

	/**
	 * Shows the image at url in view. A null or empty url shows the default head, so that a
	 * recycled row shows no stale avatar.
	 */
	public void bind(ImageView view, String url) {
		loader.displayImage(url, view, OPTIONS);
	}

	/**
	 * Shows the user's avatar in view.
	 */
	public void bind(ImageView view, User user) {
		// A null user takes the empty-address path and gets the default head.
		bind(view, user == null ? null : user.getPic());
	}

	/**
	 * Shows the user's avatar as the bar's icon; without one the bar keeps its default icon.
	 */
	public void bind(final ActionBar actionBar, User user) {
		if (user == null || TextUtils.isEmpty(user.getPic()))
			return;
		// Only onLoadingComplete is overridden, so a failed load leaves the icon as it is.
		loader.loadImage(user.getPic(), ImageLoaders.OPTIONS, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// context supplies the resources, so the drawable matches the screen density.
				actionBar.setIcon(new BitmapDrawable(context.getResources(), bitmap));
			}
		});
	}
}
