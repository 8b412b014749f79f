/*
 * Gives subclasses everything a paged timeline list needs except the pager. Rows go to
 * NewRefreshTimelineAdapter.bind, a tap opens a detail screen, and each item's published seconds
 * become the Date shown beside it.
 */
package com.bralanor.teacher.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bralanor.TimelineService;
import com.bralanor.mobile.ui.PagedItemFragment;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.BackgroundLoader;
import com.bralanor.mobile.util.HttpImageGetter;
import com.bralanor.mobile.util.ThumbnailLoader;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.TopicDetailActivity;
import com.bralanor.ui.adapters.NewRefreshTimelineAdapter;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;
import com.itojoy.dto.v2.User;
import com.itojoy.dto.v3.TimelineResponseData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This is the base for paged timeline lists. It holds the shared loaders and service, the loading
 * and error strings, the rows (timeline_item, as NewRefreshTimelineAdapter binds them), item
 * clicks and row timestamps.
 */
public abstract class TimelineFragment extends
		PagedItemFragment<TimelineResponseData> {

	static final int SHOW_LOCATION = 98;

	static final int VIEW_TOPIC = 5;

	@Inject
	protected AvatarLoader avatars;

	@Inject
	protected ThumbnailLoader thumbnailLoader;

	@Inject
	protected BackgroundLoader backgroundLoader;

	@Inject
	protected HttpImageGetter imageGetter;

	@Inject
	protected TimelineService service;

	@Override
	protected int getLoadingMessage() {
		return R.string.loading_news;
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_news_load;
	}

	@Override
	protected SingleTypeAdapter<TimelineResponseData> createAdapter(
			List<TimelineResponseData> items) {
		// No child view ids are registered, so the two-argument update has nothing to fill. All
		// binding happens in the view-taking update, with avatars and imageGetter.
		TimelineResponseData[] typed = items
				.toArray(new TimelineResponseData[items.size()]);
		SingleTypeAdapter<TimelineResponseData> adapter = new SingleTypeAdapter<TimelineResponseData>(
				getActivity().getLayoutInflater(), R.layout.timeline_item) {

			@Override
			protected int[] getChildViewIds() {
				return new int[0];
			}

			@Override
			protected void update(int position, View view, TimelineResponseData item) {
				NewRefreshTimelineAdapter.bind(view, item, avatars, imageGetter);
			}

			@Override
			protected void update(int position, TimelineResponseData item) {
			}
		};
		adapter.setItems(typed);
		return adapter;
	}

	@Override
	public void onListItemClick(ListView list, View v, int position, long id) {
		TimelineResponseData timeline = (TimelineResponseData) list
				.getItemAtPosition(position);
		// Items whose media type is null or starts with "location" open nothing. Others open
		// TopicDetailActivity with the item as the "moment" extra, and getObject() must be
		// non-null.
		String mediaType = timeline.getObject().getMediaType();
		if (mediaType != null && !mediaType.startsWith("location")) {
			Intent intent = new Intent(v.getContext(),
					TopicDetailActivity.class);
			intent.putExtra("moment", timeline);
			// The result returns under request code 997, not the 1 that the timeline subclasses
			// here refresh on, so it reaches their super.onActivityResult.
			startActivityForResult(intent, 997);
			getActivity().overridePendingTransition(R.anim.nux_slide_in_right, R.anim.nux_slide_out_right);
		}
	}

	@Override
	public Date clockDateTime(ListView l, int position) {
		Date result = null;
		TimelineResponseData timeline = (TimelineResponseData) l.getItemAtPosition(position);
		if (timeline != null && timeline.getPublished() != null) {
			// published holds seconds as a decimal string, so "1500" becomes 1500000 ms. A
			// non-numeric value makes Long.valueOf throw NumberFormatException.
			Long published = Long.valueOf(timeline.getPublished());
			Calendar ca = Calendar.getInstance();
			ca.setTimeInMillis(published * 1000);
			result = ca.getTime();
		}
		return result;
	}

	/**
	 * View user
	 * 
	 * @param user
	 * @return true if intent started, false otherwise
	 */
	protected boolean viewUser(User user) {
		// Always false here, so no user view opens unless a subclass overrides this.
		return false;
	}

}
