/*
 * Stands in for the Umeng social SDK's SocializeListeners (a share service's client, not
 * rebuilt): the listener told when a share starts and ends.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	/** Told when a share starts, and when it ends with a status code (200 for success). */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
