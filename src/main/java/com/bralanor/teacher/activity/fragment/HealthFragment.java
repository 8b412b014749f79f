/*
 * Health timeline for one org id. orgId comes from the "orgId" argument and falls back to the
 * current user's uid when the argument or the arguments are missing. The URL is the API base, then
 * the URL-encoded id, then "/timeline?object=health". Background setup does nothing.
 */
package com.bralanor.teacher.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bralanor.teacher.EyeApplication;
import com.itojoy.PropertiesConfig;

public class HealthFragment extends BaseTimeLineFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			String id = args.getString("orgId");
			orgId = id == null ? String.valueOf(EyeApplication.getInstance().mAccessTokenManager.getmUid()) : id;
		} else {
			orgId = String.valueOf(EyeApplication.getInstance().mAccessTokenManager.getmUid());
		}

	}

	@Override
	protected void setupBackground(LinearLayout rootView) {
	}

	protected String getTimeLineUrl() {
		return PropertiesConfig.getApiUrl() + "/" + Uri.encode(orgId) + "/timeline?object=health";
	}
}
