package com.bralanor.teacher.activity;

import android.os.Bundle;

import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.FragmentSettingSummary;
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

	/**
	 * Shows the settings page in the page area.
	 */
	public void showSettings() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.vp_pages, new FragmentSettingSummary()).commit();
	}
}
