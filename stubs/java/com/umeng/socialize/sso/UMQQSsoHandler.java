/*
 * Stands in for the Umeng social SDK's UMQQSsoHandler (a share service's client, not rebuilt): the
 * QQ sign-in, which the system's chooser replaces.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	/**
	 * Ignores its arguments, which the SDK's handler keeps for the QQ sign-in.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	/**
	 * The title is dropped; the SDK's QQ handler puts it on the share.
	 */
	public void setTitle(String title) {
	}
}
