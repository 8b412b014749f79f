/*
 * Stands in for the Umeng social SDK's QZoneSsoHandler (a share service's client, not rebuilt): the
 * QZone sign-in, which the system's chooser replaces.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	/**
	 * The activity, id and key are ignored; the SDK's handler keeps them for the QZone sign-in.
	 */
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
