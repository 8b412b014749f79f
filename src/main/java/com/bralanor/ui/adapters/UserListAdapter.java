/*
 * Shows an array of users in user_item rows through SingleTypeAdapter, which finds the child views
 * listed by getChildViewIds in each row. update then fills those views by their index in that
 * array.
 */
package com.bralanor.ui.adapters;

import android.view.LayoutInflater;

import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.teacher.R;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.itojoy.dto.v2.User;

/**
 * Adapter to display users: each row shows a user's avatar and name.
 */
public class UserListAdapter extends SingleTypeAdapter<User> {

	private final AvatarLoader avatars;

	public UserListAdapter(final LayoutInflater inflater, final User[] items,
			final AvatarLoader avatars) {
		super(inflater, R.layout.user_item);

		this.avatars = avatars;
		setItems(items);
	}

	@Override
	protected int[] getChildViewIds() {
		// Index 0 is the avatar image and index 1 the name text, matching imageView(0) and
		// setText(1, ...) in update.
		return new int[] { R.id.iv_avatar, R.id.tv_user_name };
	}

	@Override
	protected void update(int position, User user) {
		avatars.bind(imageView(0), user);
		setText(1, user.getFullName());
	}
}
