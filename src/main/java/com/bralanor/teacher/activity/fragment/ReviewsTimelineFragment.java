/*
 * Shows the reviews list of one organization: onCreate fixes orgId, and getTimeLineUrl turns it
 * into the request URL that the base timeline fragment loads.
 */
package com.bralanor.teacher.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bralanor.teacher.EyeApplication;
import com.itojoy.PropertiesConfig;

public class ReviewsTimelineFragment extends BaseTimeLineFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing bundle and a missing "orgId" both fall back to the signed-in uid, so orgId is
        // set once onCreate returns.
        if (bundle != null) {
            orgId = bundle.getString("orgId");
            if (orgId == null) {
                orgId = String.valueOf(EyeApplication.getInstance().mAccessTokenManager.getmUid());
            }
        } else {
            orgId = String.valueOf(EyeApplication.getInstance().mAccessTokenManager.getmUid());
        }
    }

    @Override
    protected void setupBackground(LinearLayout view) {

    }

    @Override
    protected String getTimeLineUrl() {
        // Uri.encode escapes the id, so "a b" becomes "a%20b".
        return PropertiesConfig.getApiUrl() + "/" + Uri.encode(orgId) + "/reviews";
    }
}
