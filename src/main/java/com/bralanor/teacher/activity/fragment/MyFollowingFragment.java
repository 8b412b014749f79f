/*
 * Pages the users the current user follows. The pager's iterator asks the service for the users
 * after lastItemID, size at a time, and the header background is left unchanged.
 */
package com.bralanor.teacher.activity.fragment;

import android.widget.LinearLayout;

import com.bralanor.mobile.core.PageIterator;
import com.bralanor.mobile.core.ResourcePager;
import com.bralanor.mobile.core.UserPager;
import com.google.inject.Inject;
import com.itojoy.dto.v2.User;

public class MyFollowingFragment extends FollowingFragment {
	@Override
	@Inject
	protected ResourcePager<User> createPager() {
		return new UserPager() {
			@Override
			public PageIterator<User> createIterator(String lastItemID,
					int size) {
				return service.pageFollowing(
						lastItemID, size);
			}
		};
	}

	@Override
	protected void setupBackground(LinearLayout header) {

	}
}
