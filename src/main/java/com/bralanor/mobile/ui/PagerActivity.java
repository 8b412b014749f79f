/*
 * A subclass names the FragmentProvider for its pages; the base adds nothing else to its activity.
 */
package com.bralanor.mobile.ui;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

/**
 * An activity whose pages come from a FragmentProvider.
 */
public abstract class PagerActivity extends RoboSherlockFragmentActivity {

	protected abstract FragmentProvider getProvider();
}
