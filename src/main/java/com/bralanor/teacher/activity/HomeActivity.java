package com.bralanor.teacher.activity;

import android.os.Bundle;

import com.bralanor.teacher.R;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

/**
 * The main screen after login.
 */
public class HomeActivity extends RoboSherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_container);
	}
}
