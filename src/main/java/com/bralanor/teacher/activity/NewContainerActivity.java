package com.bralanor.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.ClassDetailFragment;
import com.bralanor.teacher.activity.fragment.ClassKidFamilyFragment;
import com.bralanor.teacher.activity.fragment.FragmentNoticeTimeline;
import com.bralanor.teacher.activity.fragment.RefreshTimeLineFragment;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.itojoy.dto.v2.Actor;

/**
 * Hosts the one fragment that the "type" extra chooses, titled by "title". The intent's extras,
 * "key" among them, are handed on as the fragment's arguments.
 */
public class NewContainerActivity extends RoboSherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a kid's page holds the header that its family fragment fills
		setContentView("studnet".equals(getIntent().getStringExtra("type")) ? R.layout.kid_family_container
				: R.layout.activity_new_container);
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
		if ("classdetail".equals(type)) {
			return new ClassDetailFragment();
		}
		if ("studnet".equals(type)) {
			// the kid "key", named "title", and its family
			JsonObject kid = new JsonObject();
			kid.addProperty("id", getIntent().getStringExtra("key"));
			kid.addProperty("displayName", getIntent().getStringExtra("title"));
			getIntent().putExtra("data", new Gson().fromJson(kid, Actor.class));
			return new ClassKidFamilyFragment();
		}
		if ("father".equals(type) || "mother".equals(type) || "jiazhang".equals(type)) {
			// the parent "key": the parent's timeline
			getIntent().putExtra("orgId", getIntent().getStringExtra("key"));
			return new RefreshTimeLineFragment();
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
