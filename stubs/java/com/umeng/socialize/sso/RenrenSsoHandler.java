/*
 * Stands in for the Umeng social SDK's RenrenSsoHandler (a share service's client, not rebuilt): the
 * Renren sign-in, which the system's chooser replaces.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class RenrenSsoHandler extends UMSsoHandler {

	/**
	 * All four arguments are ignored; the SDK's handler keeps the id, API key and secret for the
	 * Renren sign-in.
	 */
	public RenrenSsoHandler(Activity activity, String appId, String apiKey, String secret) {
	}
}
