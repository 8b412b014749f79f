/*
 * data is null when the reply omits it, so check it before reading shareUrl.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * Reply of a share: the link to hand out.
 */
public class ShareResponse extends APIResponse {

	private ShareData data;

	public ShareData getData() {
		return data;
	}

	/**
	 * The shared link.
	 */
	public static class ShareData implements Serializable {

		private String shareUrl;

		public String getShareUrl() {
			return shareUrl;
		}
	}
}
