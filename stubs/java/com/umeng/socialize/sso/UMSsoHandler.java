/*
 * Stands in for the Umeng social SDK's UMSsoHandler (a share service's client, not rebuilt): a
 * platform's sign-in. The system's chooser stands for every platform, so a handler signs in to
 * nothing and keeps nothing.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void setTargetUrl(String targetUrl) {
	}

	/**
	 * Does nothing, unlike the SDK, which adds the handler to its platforms here.
	 */
	public void addToSocialSDK() {
	}

	/**
	 * Ignores the result that the SDK's handler would use to finish the sign-in.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
