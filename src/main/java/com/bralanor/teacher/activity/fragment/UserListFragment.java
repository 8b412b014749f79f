/*
 * Base for paged user lists. Rows come from UserListAdapter with the injected avatar loader, and a
 * tap passes the user to viewUser, which opens nothing unless overridden. The empty, loading and
 * error texts reuse the news strings.
 */
package com.bralanor.teacher.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bralanor.mobile.ui.PagedItemFragment;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.teacher.R;
import com.bralanor.ui.adapters.UserListAdapter;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;
import com.itojoy.dto.v2.User;

import java.util.List;

public abstract class UserListFragment extends PagedItemFragment<User> {

	@Inject
	private AvatarLoader avatars;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(R.string.no_news);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		viewUser((User) l.getItemAtPosition(position));
	}

	@Override
	public boolean onListItemLongClick(final ListView l, View v, int position,
			long id) {
		// A long press is consumed only when the fragment is usable and the row holds a user. No
		// further action follows.
		if (!isUsable())
			return false;

		User user = (User) l.getItemAtPosition(position);
		if (user == null)
			return false;

		return true;
	}

	protected boolean viewUser(User user) {
		return false;
	}

	@Override
	protected SingleTypeAdapter<User> createAdapter(List<User> items) {
		// The items are copied into an array for the adapter.
		return new UserListAdapter(getActivity().getLayoutInflater(),
				items.toArray(new User[items.size()]), avatars);
	}

	@Override
	protected int getLoadingMessage() {
		return R.string.loading_news;
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_news_load;
	}
}
