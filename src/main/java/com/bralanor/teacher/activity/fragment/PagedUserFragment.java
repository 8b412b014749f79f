/*
 * An abstract paged list of users that has an injected avatar loader and ApiService. It builds its
 * adapter from a snapshot array of the current items, and it gives no clock date for any row.
 */
package com.bralanor.teacher.activity.fragment;

import android.view.View;
import android.widget.ListView;

import com.bralanor.ApiService;
import com.bralanor.mobile.ui.PagedItemFragment;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.ui.adapters.UserListAdapter;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;
import com.itojoy.dto.v2.User;

import java.util.Date;
import java.util.List;

/**
 * Fragment to page a list of users
 */
public abstract class PagedUserFragment extends PagedItemFragment<User> {

	/**
	 * Avatar loader
	 */
	@Inject
	protected AvatarLoader avatars;

	@Inject
	protected ApiService service;

	@Override
	protected SingleTypeAdapter<User> createAdapter(
			List<User> items) {
		// Each adapter gets a fresh array copied from items, so later changes to the list are not
		// shown until the adapter is created again.
		return new UserListAdapter(getActivity().getLayoutInflater(),
				items.toArray(new User[items.size()]), avatars);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		User user = (User) l.getItemAtPosition(position);
	}

	@Override
	public Date clockDateTime(ListView l, int position) {
		// Returning null means rows show no date.
		return null;
	}
}
