/*
 * Narrows the base timeline to homework. onCreate picks the class id before the base's first load
 * in onViewCreated, and getTimeLineUrl builds the class's homework timeline URL from it.
 */
package com.bralanor.teacher.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.bralanor.teacher.EyeApplication;
import com.itojoy.PropertiesConfig;

/**
 * A class's homework timeline. The class is the one that the "parameters" argument of the
 * board's homework module names as "id=…", or the user's current class when it names none.
 */
public class HomeWorkFragment extends BaseTimeLineFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		String parameters = args == null ? null : args.getString("parameters");
		// Prefixing "?" lets Uri parse the parameters as a query: "id=42&x=1" becomes
		// "?id=42&x=1", which yields "42".
		String id = parameters == null ? null : Uri.parse("?" + parameters).getQueryParameter("id");
		// A missing or empty id falls back to the user's current class.
		orgId = TextUtils.isEmpty(id) ? EyeApplication.getInstance().getClassesId() : id;
	}

	@Override
	protected void setupBackground(LinearLayout header) {
	}

	@Override
	protected String getTimeLineUrl() {
		// The id is encoded so it stays one path segment. Since this URL already has "?", the base
		// appends "&last=...&size=20".
		return PropertiesConfig.getApiUrl() + "/" + Uri.encode(orgId) + "/timeline?object=homework";
	}
}
