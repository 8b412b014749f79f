/*
 * Stands in for the Umeng social SDK's TencentWBSsoHandler (a share service's client, not rebuilt): the
 * Tencent Weibo sign-in, which the system's chooser replaces.
 */
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {

	public TencentWBSsoHandler() {
	}
}
