/*
 * Shows a timeline for the "orgId" argument, or for the current user's uid when the argument or
 * bundle is missing.
 */
package com.bralanor.teacher.activity.fragment;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.bralanor.teacher.EyeApplication;
import com.itojoy.PropertiesConfig;

public class RefreshTimeLineFragment extends BaseTimeLineFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		String classId = null;
		if (args != null) {
			classId = args.getString("orgId");
			orgId = classId == null ? String.valueOf(EyeApplication
					.getInstance().mAccessTokenManager.getmUid())
					: classId;
		} else {
			orgId = String.valueOf(EyeApplication.getInstance().mAccessTokenManager
					.getmUid());
		}
	}

	@Override
	protected void setupBackground(LinearLayout header) {
		
	}

	@Override
	protected String getTimeLineUrl() {
		// Unlike its sibling fragments, this one appends the id without URL-encoding, e.g.
		// {api}/timeline/42.
		return PropertiesConfig.getApiUrl() + "/timeline/"
				+ orgId;
	}
	

}
