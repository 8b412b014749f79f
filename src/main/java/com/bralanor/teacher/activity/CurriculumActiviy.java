/*
 * Hosts one curriculum fragment, chosen from a module string, inside a container, and titles the
 * action bar. Title, content and module come from the intent on first launch and from the saved
 * bundle after recreation. Course and workrest are read from the intent each time. All five are
 * passed to the fragment as arguments under the same keys. Menu items go to the fragment first,
 * and the Home button closes the screen only if the fragment declines them.
 */
package com.bralanor.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.chat.activity.ChatBaseActivity;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.FragmentFactory;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

public class CurriculumActiviy extends ChatBaseActivity
{
	private RoboSherlockFragment currentFragment;

	public final static String TITLE = "title";

	public final static String CONTENT = "content";

	/**
	 * Key for the module value that FragmentFactory uses to pick the fragment; ModuleInterface
	 * holds two such values.
	 */
	public final static String MODLE = "modle";
	
	public static final String COURSE = "course";
	
	public static final String WORKREST = "workrest";

	private String mTitle = "";

	private String mContent = "";

	private String mModle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_container);

		if (savedInstanceState == null)
		{

			mTitle = getIntent().getStringExtra(TITLE);
			mContent = getIntent().getStringExtra(CONTENT);
			mModle = getIntent().getStringExtra(MODLE);
		} else
		{
			mTitle = savedInstanceState.getString(TITLE);
			mContent = savedInstanceState.getString(CONTENT);
			mModle = savedInstanceState.getString(MODLE);
		}

		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(mTitle);

		FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		// A new fragment is created and replaces the container's content on every onCreate,
		// including after recreation.
		currentFragment = FragmentFactory.createCurriculumFragmentInstance(mModle);

		Bundle bundle = new Bundle();
		bundle.putString(MODLE, mModle);
		bundle.putString(CONTENT, mContent);
		// Course and workrest are not stored in onSaveInstanceState, so they are taken from the
		// intent each time, even after recreation.
		bundle.putString(COURSE, getIntent().getStringExtra(COURSE));
		bundle.putString(WORKREST, getIntent().getStringExtra(WORKREST));
		currentFragment.setArguments(bundle);

		mFragmentTransaction.replace(R.id.vp_pages, currentFragment);
		mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		mFragmentTransaction.commit();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// Relies on onCreate having set currentFragment before any menu item arrives; the fragment
		// decides first whether it handles the item.
		boolean retvalue = currentFragment.onOptionsItemSelected(item);
		if (!retvalue)
		{
			switch (item.getItemId())
			{
			case android.R.id.home:
				finish();
				retvalue = true;
				break;
			default:
				retvalue = false;
				break;
			}
		}
		return retvalue;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putString(TITLE, mTitle);
		outState.putString(CONTENT, mContent);
		outState.putString(MODLE, mModle);

	}

	public interface ModuleInterface
	{
		public final static String CURRICULUM_MAIN = "curriculum_main";

		public final static String CURRICULUM_DETAIL = "curriculum_detail";
	}

}
