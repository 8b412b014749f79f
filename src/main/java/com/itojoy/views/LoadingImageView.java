/*
 * ImageView whose startAnimation starts any AnimationDrawable set as its background or as its
 * image, and leaves other drawables as they are.
 */
package com.itojoy.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of a list's loading, empty and offline states.
 */
public class LoadingImageView extends ImageView {

	/**
	 * The two-argument constructor is the one layout inflation calls, so the view can be declared
	 * in XML.
	 */
	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts the frame animation that the view shows as its background or image, if it shows one.
	 */
	public void startAnimation() {
		start(getBackground());
		start(getDrawable());
	}

	private static void start(Drawable drawable) {
		// instanceof is false for null, so a view with no background or no image is skipped as
		// well.
		if (drawable instanceof AnimationDrawable)
			((AnimationDrawable) drawable).start();
	}
}
