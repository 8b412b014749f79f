package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.widget.LinearLayout;

import com.bralanor.mobile.core.PageIterator;
import com.bralanor.mobile.core.ResourcePager;
import com.bralanor.mobile.core.UserPager;
import com.itojoy.dto.v2.User;

/**
 * User following fragment
 */
public class UserFollowingFragment extends FollowingFragment {

	private User user;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The user is read from the "com.bralanor.mobile.extra.USER" extra on attach. createIterator
		// calls getLogin() on it, so the extra must be present.
		user = (User) getSerializableExtra("com.bralanor.mobile.extra.USER");
	}
	
	@Override
	protected ResourcePager<User> createPager() {
		return new UserPager() {
			
			@Override
			public PageIterator<User> createIterator(String sinceId, int count) {
				return service.pageFollowing(user.getLogin(), sinceId, count);
			}
		};
	}

	@Override
	protected void setupBackground(LinearLayout view) {

	}
}
