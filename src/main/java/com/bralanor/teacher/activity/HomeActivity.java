package com.bralanor.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.app.ActionBar;
import com.bralanor.mobile.ui.OrganizationSelectionListener;
import com.bralanor.mobile.ui.OrganizationSelectionProvider;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.teacher.AccessTokenManager;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.ClassTimelineFragment;
import com.bralanor.teacher.activity.fragment.MyTimelineFragment;
import com.bralanor.teacher.activity.fragment.SchoolTimelineFragment;
import com.bralanor.ui.adapters.HomeDropdownListAdapter;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.itojoy.dto.v2.OrgObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The main screen after login.
 */
public class HomeActivity extends RoboSherlockFragmentActivity implements
		OrganizationSelectionProvider {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_container);
		setupOrganizationDropdown();
	}

	// The action bar's dropdown picks my class, my space or my school; the pick's timeline shows
	// in R.id.vp_pages, and the listeners are told the organization picked.

	private final Set<OrganizationSelectionListener> orgListeners = new LinkedHashSet<OrganizationSelectionListener>();

	private HomeDropdownListAdapter orgAdapter;

	private String org;

	private int orgAction = -1;

	private void setupOrganizationDropdown() {
		ActionBar actionBar = getSupportActionBar();
		orgAdapter = new HomeDropdownListAdapter(actionBar.getThemedContext(),
				Arrays.asList(new OrgObject(), new OrgObject(), new OrgObject()),
				AvatarLoader.getInstance(this));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(orgAdapter, new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int position, long itemId) {
				selectOrganization(position);
				return true;
			}
		});
		selectOrganization(0);
	}

	private void selectOrganization(int position) {
		int action = orgAdapter.getAction(position);
		if (action == orgAction)
			return;
		orgAction = action;
		orgAdapter.setSelected(position);
		AccessTokenManager tokens = EyeApplication.getInstance().mAccessTokenManager;
		Fragment timeline;
		if (action == HomeDropdownListAdapter.ACTION_MYSPACE) {
			org = String.valueOf(tokens.getmUid());
			timeline = new MyTimelineFragment();
		} else if (action == HomeDropdownListAdapter.ACTION_SCHOOLE) {
			org = tokens.getSchoolId();
			timeline = new SchoolTimelineFragment();
		} else {
			org = tokens.getClassId(this);
			timeline = new ClassTimelineFragment();
		}
		for (OrganizationSelectionListener listener : new ArrayList<OrganizationSelectionListener>(
				orgListeners))
			listener.onOrganizationSelected(org);
		getSupportFragmentManager().beginTransaction().replace(R.id.vp_pages, timeline).commit();
	}

	@Override
	public String addListener(OrganizationSelectionListener listener) {
		orgListeners.add(listener);
		return org;
	}

	@Override
	public void removeListener(OrganizationSelectionListener listener) {
		orgListeners.remove(listener);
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
