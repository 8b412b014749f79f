/*
 * Shows a timeline chosen by the "objectType" argument, stored in orgId. "likes" and "friends" use
 * fixed /me paths, and any other value is appended to /timeline?object=. A result with request
 * code 1 and RESULT_OK forces a refresh.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.itojoy.PropertiesConfig;

public class NoticesFragment extends BaseTimeLineFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		String timeLineType = null;
		if (args != null) {
			timeLineType = args.getString("objectType");
			// orgId is never null, so getTimeLineUrl can call equals on it; a missing type yields
			// {api}/timeline?object= with nothing after it.
			orgId = timeLineType == null ? "" : timeLineType;
		} else {
			orgId = "";
		}
	}

	@Override
	protected void setupBackground(LinearLayout header) {

	}

	@Override
	protected String getTimeLineUrl() {
		if (orgId.equals("likes")) {
			return PropertiesConfig.getApiUrl() + "/me/likes/timeline";
		} else if (orgId.equals("friends")) {
			return PropertiesConfig.getApiUrl() + "/me/friends/timeline";
		} else {
			// The value is appended without URL-encoding, e.g. "news" gives
			// {api}/timeline?object=news.
			return PropertiesConfig.getApiUrl() + "/timeline?object="
					+ orgId;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			forceRefresh();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
