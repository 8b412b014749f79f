/*
 * Stands in for the Umeng social SDK's SinaSsoHandler (a share service's client, not rebuilt): the
 * Sina Weibo sign-in, which the system's chooser replaces.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class SinaSsoHandler extends UMSsoHandler {

	/**
	 * The activity is ignored and no sign-in is set up, unlike the SDK's handler.
	 */
	public SinaSsoHandler(Activity activity) {
	}
}
