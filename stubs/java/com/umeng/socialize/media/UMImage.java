/*
 * Stands in for the Umeng social SDK's UMImage (a share service's client, not rebuilt): the
 * picture of a share, which the stand-in's chooser leaves out: it shares text.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class UMImage {

	/**
	 * Drops both arguments and holds no picture; the SDK's UMImage keeps the image at the URL for
	 * the share.
	 */
	public UMImage(Activity activity, String url) {
	}
}
