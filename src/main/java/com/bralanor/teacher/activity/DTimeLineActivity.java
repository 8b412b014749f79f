package com.bralanor.teacher.activity;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.DRefreshTimeLineFragment;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

/**
 * A home board module's timeline: hosts DRefreshTimeLineFragment with the module's url, circle,
 * id, title and showTarget extras.
 */
public class DTimeLineActivity extends RoboSherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_container);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		if (savedInstanceState == null) {
			DRefreshTimeLineFragment fragment = new DRefreshTimeLineFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_pages, fragment)
					.commit();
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
