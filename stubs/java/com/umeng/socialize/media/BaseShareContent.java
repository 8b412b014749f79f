/*
 * Stands in for the Umeng social SDK's share content base (a share service's client, not
 * rebuilt): a platform's text, title and link.
 */
package com.umeng.socialize.media;

public class BaseShareContent {

	private String shareContent;
	private String title;
	private String targetUrl;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	/** The chooser shares text, so the picture is left out. */
	public void setShareImage(UMImage shareImage) {
	}
}
