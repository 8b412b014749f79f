/*
 * Shows the user's photo grid by adding one ImageGridFragment to the content area and setting up
 * the action bar.
 */
package com.bralanor.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.bralanor.chat.activity.ChatBaseActivity;

public class ImageGridActivity extends ChatBaseActivity {

	private static final String TAG = "ImageGridActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After recreation the fragment manager restores the tagged fragment on its own, so this
		// check stops a second copy from being added on top.
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			final FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(android.R.id.content, new ImageGridFragment(), TAG);
			ft.commit();
		}

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayUseLogoEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setTitle("我的相册");

	}

}
