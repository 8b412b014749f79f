/*
 * Stands in for the Umeng social SDK's UMWXHandler (a share service's client, not rebuilt): the
 * WeChat sign-in, which the system's chooser replaces.
 */
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	/**
	 * The activity, app id and secret are ignored; the SDK's WeChat handler keeps them for sign-in
	 * and sharing.
	 */
	public UMWXHandler(Activity activity, String appId, String appSecret) {
	}

	/** Whether this handler shares to WeChat Moments rather than to a chat. */
	public void setToCircle(boolean toCircle) {
	}
}
