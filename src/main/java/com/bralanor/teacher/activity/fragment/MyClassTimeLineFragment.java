/*
 * Shows a class timeline for the "orgId" argument, or for the current class id from the access
 * token manager when the argument or bundle is missing.
 */
package com.bralanor.teacher.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bralanor.teacher.EyeApplication;
import com.itojoy.PropertiesConfig;

public class MyClassTimeLineFragment extends BaseTimeLineFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		String id = null;
		if (args != null) {
			id = args.getString("orgId");// cid
			// getActivity() can be passed here because the fragment is already attached when
			// onCreate runs.
			orgId = id == null ? String.valueOf(EyeApplication
					.getInstance().mAccessTokenManager.getClassId(getActivity()))
					: id;
		} else {
			orgId = String.valueOf(EyeApplication.getInstance().mAccessTokenManager
					.getClassId(getActivity()));
		}
	}

	@Override
	protected void setupBackground(LinearLayout header) {
	}

	@Override
	protected String getTimeLineUrl() {
		// The id is URL-encoded as the last path segment, e.g. {api}/timeline/7.
		return PropertiesConfig.getApiUrl()
				+ "/timeline/" + Uri.encode(orgId);
	}

}
