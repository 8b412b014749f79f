/*
 * Shows the notification check boxes from the notify_settings resource under an action bar with an
 * up arrow, and closes when that arrow is tapped.
 */
package com.bralanor.teacher.activity;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.bralanor.teacher.R;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockPreferenceActivity;

/**
 * The notification settings. Each one is a check box kept in the app's default preferences under
 * its key in res/xml/notify_settings.xml.
 */
public class SettingsActivity extends RoboSherlockPreferenceActivity {

	/**
	 * addPreferencesFromResource is deprecated on PreferenceActivity, hence the suppression; the
	 * title and up arrow are set before the preferences are added.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.title_notify_settings);
		addPreferencesFromResource(R.xml.notify_settings);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow finishes this screen, going back to whichever screen started it; other
		// items go to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
