/*
 * Puts an ImageGridFragment over the whole content view and hands it the intent's extras as
 * arguments, so the "url" extra reaches the fragment's load. The Up button closes the screen.
 */
package com.bralanor.teacher.activity;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

/**
 * The album module of the board: the grid of the pictures at the "url" extra, titled by "title",
 * pulled down to reload.
 */
public class STGVWithPTRActivity extends RoboSherlockFragmentActivity {

	private static final String TAG = "STGVWithPTRActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		// After recreation the tagged fragment already exists, and this check keeps it from being
		// added a second time.
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			ImageGridFragment grid = new ImageGridFragment();
			// Extras may be null; the fragment then shows "/me/album".
			grid.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid, TAG).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
