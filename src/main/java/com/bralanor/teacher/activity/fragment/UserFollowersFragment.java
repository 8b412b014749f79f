package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.widget.LinearLayout;

import com.bralanor.mobile.core.PageIterator;
import com.bralanor.mobile.core.ResourcePager;
import com.bralanor.mobile.core.UserPager;
import com.itojoy.dto.v2.User;

public class UserFollowersFragment extends FollowersFragment {

	private User user;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The user is read from the "com.bralanor.mobile.extra.USER" extra on attach. createIterator
		// dereferences it, so the extra must be present.
		user = (User) getSerializableExtra("com.bralanor.mobile.extra.USER");
	}

	@Override
	protected ResourcePager<User> createPager() {
		return new UserPager() {

			@Override
			public PageIterator<User> createIterator(String sinceId, int count) {
				return service.pageFollowers(user.getLogin(), sinceId, count);
			}
		};
	}

	@Override
	protected void setupBackground(LinearLayout view) {

	}
}
