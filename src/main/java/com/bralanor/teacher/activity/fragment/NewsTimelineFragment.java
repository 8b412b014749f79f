/*
 * Links a timeline to organization selection in the host activity. On attach it registers and
 * takes the current org, and on detach it unregisters. Each new selection stores the org and
 * refreshes with progress. The host must implement OrganizationSelectionProvider, or the casts
 * throw ClassCastException.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;

import com.bralanor.mobile.ui.OrganizationSelectionListener;
import com.bralanor.mobile.ui.OrganizationSelectionProvider;

/**
 * Base Timeline fragment class
 */
public abstract class NewsTimelineFragment extends TimelineFragment implements
		OrganizationSelectionListener {

	/**
	 * Currently selected organization
	 */
	public String org;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		org = ((OrganizationSelectionProvider) activity).addListener(this);
	}

	@Override
	public void onDetach() {
		OrganizationSelectionProvider provider = (OrganizationSelectionProvider) getActivity();
		// This runs before super.onDetach, while getActivity() still returns the host; the null
		// check covers the case where it does not.
		if (provider != null)
			provider.removeListener(this);
		super.onDetach();
	}

	public void onOrganizationSelected(String organization) {
		this.org = organization;
		refreshWithProgress();
	}

	
}
