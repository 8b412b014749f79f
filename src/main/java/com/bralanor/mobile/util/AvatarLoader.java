package com.bralanor.mobile.util;

import android.content.Context;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.itojoy.dto.v2.User;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads avatars into image views.
 */
public class AvatarLoader {

	private static AvatarLoader instance;

	private final ImageLoader loader;

	@Inject
	public AvatarLoader(Context context) {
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
	 * Shows the image at url in view. A null or empty url clears the view, so that a recycled row
	 * shows no stale avatar.
	 */
	public void bind(ImageView view, String url) {
		loader.displayImage(url, view, ImageLoaders.OPTIONS);
	}

	/**
	 * Shows the user's avatar in view. User carries no picture address, so the view is cleared.
	 */
	public void bind(ImageView view, User user) {
		bind(view, (String) null);
	}

	/**
	 * Would show the user's avatar as the bar's icon. User carries no picture address, so the bar
	 * keeps its default icon.
	 */
	public void bind(ActionBar actionBar, User user) {
	}
}
