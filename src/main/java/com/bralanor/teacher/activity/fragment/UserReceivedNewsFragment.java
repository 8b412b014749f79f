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
			
			// This pager never loads. next() returns false and createIterator returns null, so no
			// caller may expect an iterator from it.
			@Override
			public boolean next() {
				return false;
			}

			@Override
			public PageIterator<TimelineResponseData> createIterator(
					String lastID, int itemPerPage) {
				return null;
			}
		};
	}

	@Override
	protected void setupBackground(LinearLayout view) {

	}
}
