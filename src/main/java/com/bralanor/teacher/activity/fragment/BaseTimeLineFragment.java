/*
 * Shows a paged timeline. onViewCreated builds the list, header and adapter, then load(true)
 * starts a LoadTask that fetches one page off the main thread and merges it into items in
 * onPostExecute. A refresh restarts from "0" and replaces the items; a load-more continues from
 * the last id the server returned. Only one LoadTask is live at a time, because each new load
 * cancels the previous one. Subclasses supply the URL and the header contents, and coming back
 * from the detail screen with RESULT_OK reloads.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.BackgroundLoader;
import com.bralanor.mobile.util.HttpImageGetter;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.mobile.util.ThumbnailLoader;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.NoticesActivity;
import com.bralanor.teacher.activity.TopicDetailActivity;
import com.bralanor.ui.adapters.NewRefreshTimelineAdapter;
import com.bralanor.utils.ToastShow;
import com.costum.android.widget.AutoListView;
import com.github.kevinsawicki.http.HttpRequest;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.itojoy.dto.v2.TimelineResponse;
import com.itojoy.dto.v3.TimelineResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * A timeline loaded from getTimeLineUrl() a page at a time (last/size and the access_token
 * header), shown through NewRefreshTimelineAdapter with pull-to-refresh and load-more. A tap
 * opens the item in TopicDetailActivity.
 */
public abstract class BaseTimeLineFragment extends RoboSherlockFragment {

	/**
	 * Sent as the size parameter; a page of exactly 20 is taken as the sign that more may follow.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Set by subclasses for their getTimeLineUrl and setupBackground; HomeWorkFragment, for one,
	 * sets orgId in onCreate before the first load.
	 */
	protected String orgId;
	protected String circleId;
	protected String circleName;
	protected String id;
	protected String title;
	protected boolean showTarget;

	@Inject
	protected BackgroundLoader backgroundLoader;
	@Inject
	private AvatarLoader avatars;
	@Inject
	private HttpImageGetter imageGetter;
	@Inject
	private ThumbnailLoader thumbnails;

	/**
	 * Read by the adapter and written only in onPostExecute on the main thread, always followed by
	 * notifyDataSetChanged.
	 */
	private final List<TimelineResponseData> items = new ArrayList<TimelineResponseData>();
	private NewRefreshTimelineAdapter adapter;
	private AutoListView listView;
	private TextView emptyView;
	/**
	 * Paging cursor: "0" asks for the first page, and after each successful page it becomes the
	 * response's _lastId.
	 */
	private String last = "0";
	/**
	 * The task last started, kept so that a newer load can cancel it.
	 */
	private LoadTask loadTask;

	/**
	 * Fills the empty header above the timeline rows; it is called once, before the adapter is
	 * set.
	 */
	protected abstract void setupBackground(LinearLayout header);

	/**
	 * The timeline's URL; the base adds the paging parameters.
	 */
	protected abstract String getTimeLineUrl();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_timeline, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (AutoListView) view.findViewById(R.id.timeline_list);
		emptyView = (TextView) view.findViewById(R.id.timeline_empty);
		LinearLayout header = new LinearLayout(getActivity());
		setupBackground(header);
		// The header goes in before setAdapter and is not selectable, so its position yields no
		// timeline item.
		listView.addHeaderView(header, null, false);
		adapter = new NewRefreshTimelineAdapter(getActivity(), getActivity(),
				LayoutInflater.from(getActivity()), items, avatars, imageGetter, thumbnails,
				getActivity().getApplication());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				load(true);
			}
		});
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				load(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				Object item = parent.getItemAtPosition(position);
				// Header positions return no TimelineResponseData, so taps on the header are
				// ignored.
				if (item instanceof TimelineResponseData) {
					Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
					intent.putExtra("moment", (TimelineResponseData) item);
					// Started from the fragment, so the result comes back to this fragment's
					// onActivityResult rather than only to the activity.
					startActivityForResult(intent, NoticesActivity.VIEW_TOPIC);
				}
			}
		});
		load(true);
	}

	/**
	 * Reloads the timeline from its first page.
	 */
	public void forceRefresh() {
		load(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// an item whose comments changed is shown again as the server has it
		if (requestCode == NoticesActivity.VIEW_TOPIC && resultCode == Activity.RESULT_OK) {
			forceRefresh();
		}
	}

	private void load(boolean refresh) {
		// Before onViewCreated there is no list to update, so an early forceRefresh does nothing.
		if (listView == null) {
			return;
		}
		if (loadTask != null) {
			// A cancelled AsyncTask never reaches onPostExecute, so a slower earlier page cannot
			// overwrite or append after a newer request.
			loadTask.cancel(true);
		}
		loadTask = new LoadTask(refresh);
		loadTask.execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, TimelineResponse> {

		private final boolean refresh;
		private final String from;

		LoadTask(boolean refresh) {
			this.refresh = refresh;
			// from is fixed when the task is created, so a load-more uses the cursor as it was at
			// the time of the scroll, and a refresh always starts at "0".
			this.from = refresh ? "0" : last;
		}

		@Override
		protected void onPreExecute() {
			// With no network the task is cancelled before doInBackground. Both list spinners are
			// stopped here, because onPostExecute will not run.
			if (!NetworkHelper.isNetworkAvailable(getActivity(), true)) {
				cancel(true);
				listView.onRefreshComplete();
				listView.onLoadComplete();
			}
		}

		@Override
		protected TimelineResponse doInBackground(Void... params) {
			String url = getTimeLineUrl();
			// For example, ".../timeline?object=homework" becomes
			// ".../timeline?object=homework&last=0&size=20", while a URL with no "?" gets
			// "?last=...".
			url += (url.contains("?") ? "&" : "?") + "last=" + from + "&size=" + PAGE_SIZE;
			try {
				String body = HttpRequest.get(url)
						.header("access_token", EyeApplication.getInstance().getAccessToken())
						.body();
				return new Gson().fromJson(body, TimelineResponse.class);
			} catch (Exception e) {
				// Any network or JSON failure becomes null, which onPostExecute reports as a load
				// error.
				return null;
			}
		}

		@Override
		protected void onPostExecute(TimelineResponse response) {
			// The fragment may have been detached by the time the page arrives; then nothing is
			// touched.
			if (getActivity() == null) {
				return;
			}
			// The refresh spinner is stopped in every outcome, and the load-more spinner is
			// stopped below, also in every outcome.
			listView.onRefreshComplete();
			if (response == null || response.get_metadata() == null) {
				ToastShow.show(getActivity(), getString(R.string.error_news_load));
			} else if (!response.get_metadata().isSucessful()) {
				ToastShow.show(getActivity(), response.get_metadata().getMessage());
			} else {
				if (refresh) {
					// Clearing only on success keeps the old items visible when a refresh fails.
					items.clear();
				}
				List<TimelineResponseData> page = response.getData();
				if (page != null) {
					items.addAll(page);
				}
				last = response.get_lastId();
				// Load-more stays enabled only after a full page: 20 items enable it, while 7
				// items or none disable it, so the last page stops further requests.
				listView.setLoadEnable(page != null && page.size() == PAGE_SIZE);
				adapter.notifyDataSetChanged();
			}
			listView.onLoadComplete();
			// The empty text also shows after a failure that leaves no items.
			emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
