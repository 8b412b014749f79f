/*
 * Stands in for Vitamio's MediaController (a video player library that no registry serves):
 * Android's own media controls.
 */
package io.vov.vitamio.widget;

import android.content.Context;

/**
 * Android's controller stands in for Vitamio's own view, so it drives the wrapped Android
 * VideoView.
 */
public class MediaController extends android.widget.MediaController {

	public MediaController(Context context) {
		super(context);
	}
}
