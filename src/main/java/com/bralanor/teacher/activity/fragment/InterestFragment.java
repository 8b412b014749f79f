/*
 * Shows the interest timeline for an id taken from the "orgId" argument. When that argument or the
 * whole bundle is missing, it uses the current user's uid.
 */
package com.bralanor.teacher.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bralanor.teacher.EyeApplication;
import com.itojoy.PropertiesConfig;

public class InterestFragment extends BaseTimeLineFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		String id = null;
		if (args != null) {
			id = args.getString("orgId");
			orgId = id == null ? String.valueOf(EyeApplication
					.getInstance().mAccessTokenManager.getmUid())
					: id;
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
		// The id is URL-encoded into the path, e.g. id 42 gives {api}/42/timeline?object=interest.
		return PropertiesConfig.getApiUrl() + "/" + Uri.encode(orgId)
				+ "/timeline?object=interest";
	}
}
