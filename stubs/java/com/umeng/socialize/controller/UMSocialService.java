/*
 * Stands in for the Umeng social SDK's UMSocialService (a share service's client, not rebuilt):
 * the share panel is Android's ACTION_SEND chooser, which stands for every platform.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();
	private String shareContent;
	private BaseShareContent shareMedia;

	/** The text shared when no share media is set. */
	public void setShareContent(String content) {
		shareContent = content;
	}

	/** The chooser stands for every platform, so the media set last is the one shared. */
	public void setShareMedia(BaseShareContent media) {
		shareMedia = media;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void registerListener(SnsPostListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(SnsPostListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Opens the chooser on the share media's text, with its target link added when the text
	 * lacks it, and its title as the subject. Listeners hear of the start, and of success (200)
	 * once the share is handed to the chooser.
	 */
	public void openShare(Activity activity, boolean forceToSelect) {
		for (SnsPostListener listener : new ArrayList<SnsPostListener>(listeners)) {
			listener.onStart();
		}
		String text = shareContent;
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		if (shareMedia != null) {
			text = shareMedia.getShareContent();
			String link = shareMedia.getTargetUrl();
			if (link != null && (text == null || !text.contains(link))) {
				text = text == null ? link : text + " " + link;
			}
			send.putExtra(Intent.EXTRA_SUBJECT, shareMedia.getTitle());
		}
		send.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(send, null));
		for (SnsPostListener listener : new ArrayList<SnsPostListener>(listeners)) {
			// Umeng's SDK reports the platform shared to; this stub passes null, since the chooser
			// does not say which app was picked.
			listener.onComplete(null, 200, null);
		}
	}
}
