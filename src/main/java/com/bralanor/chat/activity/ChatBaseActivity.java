/*
 * Gives the secondary screens a common base and a launcher for ChatActivity's list mode. The
 * launcher sets no userId extra, so the chat screen lists conversations.
 */
package com.bralanor.chat.activity;

import android.app.Activity;
import android.content.Intent;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

/**
 * Base of the app's secondary screens. It leaves every menu item, Home included, to its
 * subclasses.
 */
public abstract class ChatBaseActivity extends RoboSherlockFragmentActivity {

	/**
	 * Opens the chat screen on a list of conversations, e.g. type "chat_history" for the chat
	 * history.
	 */
	public static void startActivity(Activity activity, String title, String subTitle, String type) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("title", title);
		// ChatActivity shows this as the action bar subtitle while listing.
		intent.putExtra("subTitle", subTitle);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}
}
