/*
 * Abstract paged list of Event items backed by an injected EventService and AvatarLoader. It
 * supplies the empty, loading and error strings, and subclasses provide the pager.
 */
package com.bralanor.teacher.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bralanor.EventService;
import com.bralanor.mobile.ui.PagedItemFragment;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.teacher.R;
import com.bralanor.ui.adapters.NewsListAdapter;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;
import com.itojoy.dto.v2.Event;

import java.util.Date;
import java.util.List;

public abstract class NewsFragment extends PagedItemFragment<Event> {

	@Inject
	protected EventService service;
	@Inject
	protected AvatarLoader avatars;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setEmptyText(R.string.no_news);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Event event = (Event) l.getItemAtPosition(position);
	}

	@Override
	public boolean onListItemLongClick(ListView l, View v, int position,
			long id) {
		// Both paths return false, so a long press is never consumed here.
		if (!isUsable())
			return false;

		return false;

	}

	private void openDownload(Event event) {
	}

	@Override
	public Date clockDateTime(ListView l, int position) {
		// Returning null means list items carry no date for the clock display.
		return null;
	}

	@Override
	protected SingleTypeAdapter<Event> createAdapter(
			List<Event> items) {
		// The adapter gets a snapshot array of the current items, with the avatar loader used for
		// pictures.
		return new NewsListAdapter(getActivity().getLayoutInflater(),
				items.toArray(new Event[items.size()]), avatars);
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
