/*
 * Binds the support FragmentPagerAdapter to the activity's support fragment manager and marks it
 * as a FragmentProvider; subclasses supply the pages.
 */
package com.bralanor.mobile.ui;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A support FragmentPagerAdapter over an activity's fragment manager.
 */
public abstract class FragmentPagerAdapter extends
		android.support.v4.app.FragmentPagerAdapter implements FragmentProvider {

	public FragmentPagerAdapter(SherlockFragmentActivity activity) {
		super(activity.getSupportFragmentManager());
	}
}
