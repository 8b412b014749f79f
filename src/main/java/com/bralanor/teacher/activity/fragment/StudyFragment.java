/*
 * Shows the study timeline of one organization: onCreate picks orgId, and getTimeLineUrl builds
 * the request URL from it for the base fragment.
 */
package com.bralanor.teacher.activity.fragment;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.bralanor.teacher.EyeApplication;
import com.itojoy.PropertiesConfig;

/**
 * Study timeline fragment
 *
 */
public class StudyFragment extends BaseTimeLineFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing bundle or a null "orgId" falls back to the signed-in uid.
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
        // The id is added to the path as it is, and the query asks for object=study.
        return PropertiesConfig.getApiUrl() + "/" + orgId + "/timeline?object=study";
    }
}
