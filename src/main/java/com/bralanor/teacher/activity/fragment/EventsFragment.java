/*
 * Shows the events timeline of an organisation, whose id comes from the "orgId" argument or, if
 * that is absent, the current class id. The timeline URL is the API base, then "/", the id and
 * "/events".
 */
package com.bralanor.teacher.activity.fragment;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.bralanor.teacher.EyeApplication;
import com.itojoy.PropertiesConfig;

public class EventsFragment extends BaseTimeLineFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = this.getArguments();
		if (b!=null) {
			orgId = b.getString("orgId");
			// A bundle without "orgId" falls back to the class id, just as a missing bundle does.
			if(orgId==null){
				orgId = String.valueOf(EyeApplication.getInstance().mAccessTokenManager
						.getClassId(getActivity()));
			}
		}else{
			orgId = String.valueOf(EyeApplication.getInstance().mAccessTokenManager
					.getClassId(getActivity()));
		}
	}

	/**
	 * The body is empty, so the layout's own background stays.
	 */
	@Override
	protected void setupBackground(LinearLayout parent) {
	}
	
	@Override
	protected String getTimeLineUrl() {
		// For example, orgId "7" gives the API base followed by "/7/events".
		return PropertiesConfig.getApiUrl() + "/"+orgId+"/events";
	}
}
