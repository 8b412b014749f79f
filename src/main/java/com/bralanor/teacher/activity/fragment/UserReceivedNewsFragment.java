package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.widget.LinearLayout;

import com.bralanor.mobile.core.PageIterator;
import com.bralanor.mobile.core.ResourcePager;
import com.bralanor.mobile.core.TimelinePager;
import com.itojoy.dto.v2.User;
import com.itojoy.dto.v3.TimelineResponseData;

/**
 * User received news fragment
 *
 */
public class UserReceivedNewsFragment extends UserNewsFragment {

	private User user;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The user is read from the "com.bralanor.mobile.extra.USER" extra when the fragment attaches.
		user = (User) getSerializableExtra("com.bralanor.mobile.extra.USER");
	}

	@Override
	protected ResourcePager<TimelineResponseData> createPager() {
		return new TimelinePager() {

			// Pages what reaches the user: the timelines of the user's class and school.
			@Override
			public PageIterator<TimelineResponseData> createIterator(
					String lastID, int itemPerPage) {
				return service.createReceivedTimelinesPageIterator(user.getLogin(), lastID,
						itemPerPage);
			}
		};
	}

	@Override
	protected void setupBackground(LinearLayout view) {

	}
}
