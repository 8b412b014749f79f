/*
 * Stands in for the Umeng social SDK's SocializeConfig (a share service's client, not rebuilt):
 * where the share platforms are set up.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** Platforms sign in through the system's share chooser, so no handler is kept. */
	public void setSsoHandler(UMSsoHandler handler) {
	}

	/**
	 * @return null: no stand-in handler starts a sign-in activity, so none waits for a result
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	/** The system's chooser lists every app that sends text; it cannot be limited to platforms. */
	public void setPlatforms(SHARE_MEDIA... platforms) {
	}
}
