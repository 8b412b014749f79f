package com.bralanor.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.FragmentBabyQRCode;
import com.bralanor.teacher.activity.fragment.FragmentNoticeTimeline;
import com.bralanor.teacher.activity.fragment.FragmentPictureSetting;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

/**
 * Hosts the one fragment that the "type" extra chooses, titled by "title". The intent's extras,
 * "key" among them, are handed on as the fragment's arguments.
 */
public class NewContainerActivity extends RoboSherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_container);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		if (savedInstanceState == null) {
			Fragment fragment = createFragment(getIntent().getStringExtra("type"));
			Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_pages, fragment)
					.commit();
		}
	}

	private Fragment createFragment(String type) {
		if ("fragmentwall".equals(type)) {
			return new FragmentNoticeTimeline();
		}
		if ("babyqrcode".equals(type)) {
			return new FragmentBabyQRCode();
		}
		if ("picturesetting".equals(type)) {
			return new FragmentPictureSetting();
		}
		throw new IllegalArgumentException("No page for type " + type);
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
