/*
 * A plain ImageView; its two-argument constructor is the one layout inflation calls, so XML
 * layouts can use it.
 */
package com.bralanor.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of list rows whose images the avatar loader fills.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
