package com.bralanor.teacher.activity;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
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

	/** The post action: the post type chooser, hosted in NewContainerActivity. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.home_action) {
			startActivity(new Intent(this, NewContainerActivity.class).putExtra("type", "selecttopictype")
					.putExtra("title", getString(R.string.post_action)));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
