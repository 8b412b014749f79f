/*
 * Shows the recipe timeline for the "orgId" argument, or for the current user's uid when the
 * argument or bundle is missing.
 */
package com.bralanor.teacher.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bralanor.teacher.EyeApplication;
import com.itojoy.PropertiesConfig;

public class ReciptsTimeLineFragment extends BaseTimeLineFragment {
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
		// The id is URL-encoded into the path, e.g. {api}/42/timeline?object=recipe.
		return PropertiesConfig.getApiUrl() + "/" + Uri.encode(orgId)
				+"/timeline?object="+ "recipe";
	}
}
