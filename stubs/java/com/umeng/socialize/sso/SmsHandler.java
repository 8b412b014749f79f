/*
 * Stands in for the Umeng social SDK's SmsHandler (a share service's client, not rebuilt): the
 * SMS sign-in, which the system's chooser replaces.
 */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {

	public SmsHandler() {
	}
}
