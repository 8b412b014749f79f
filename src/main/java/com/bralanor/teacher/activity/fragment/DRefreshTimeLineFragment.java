/*
 * Shows a timeline whose address is passed in the "url" argument. It strips the paging parameters
 * from that address and keeps the rest in orgId, and the timeline URL is the API base followed by
 * orgId. When orgId equals the signed-in user's uid, the background shows that user's cover photo;
 * otherwise it uses the tiled default.
 */
package com.bralanor.teacher.activity.fragment;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.itojoy.PropertiesConfig;

public class DRefreshTimeLineFragment extends BaseTimeLineFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = this.getArguments();
		if (b != null) {
			String url = b.getString("url");
			// keep the url without its paging parameters
			if (url.contains("last={last}&size={size}&")) {
				orgId = url.replace("last={last}&size={size}&", "");
			} else if (url.contains("last={last}&size={size}")) {
				orgId = url.replace("last={last}&size={size}", "");
			}
			circleId = b.getString("circleId");
			circleName = b.getString("circleName");
			id = b.getString("id");
			title = b.getString("title");
			showTarget = b.getBoolean("showTarget");
		}
	}

	@Override
	protected void setupBackground(LinearLayout parent) {
		// The cover is shown only when orgId, after stripping, is exactly the uid as a string.
		if (orgId.equals(String.valueOf(EyeApplication.getInstance().mAccessTokenManager
				.getmUid()))) {
			String uid = String.valueOf(EyeApplication.getInstance()
					.mAccessTokenManager.getmUid());
			String photoNum = EyeApplication.getInstance().mAccessTokenManager
					.getCover();
			// The user's uid and cover identifier are passed so that backgroundLoader can load the
			// cover into parent.
			backgroundLoader.bind(parent, uid, photoNum);
		} else {
			parent.setBackgroundResource(R.drawable.repeat_bg);
		}
	}

	@Override
	protected String getTimeLineUrl() {
		return PropertiesConfig.getApiUrl() + orgId;
	}
}
