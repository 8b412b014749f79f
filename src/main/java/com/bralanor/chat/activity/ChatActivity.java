package com.bralanor.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The chat screen: a list of conversations, or the conversation with one user. For now it only
 * shows its title and subtitle.
 */
public class ChatActivity extends ChatBaseActivity {

	/**
	 * Opens the conversation with the user userId.
	 */
	public static void startActivity(Activity activity, String userId, String displayName,
			String title, String picUrl) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("displayName", displayName);
		intent.putExtra("title", title);
		intent.putExtra("picUrl", picUrl);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		getSupportActionBar().setSubtitle(getIntent().getStringExtra("subTitle"));
	}
}
