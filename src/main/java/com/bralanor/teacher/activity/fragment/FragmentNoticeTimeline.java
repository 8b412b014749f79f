/*
 * Shows the notice timeline as two pull-to-refresh lists on the tabbed wall screen from
 * FragmentWall: a priority list and a list of all notices. loadNewData and loadHotData each cancel
 * their previous LoadMoreDataTask and start a new one. The task fetches a page of 20 notices with
 * the access token and parses it with Gson. On the UI thread it replaces or extends the matching
 * list, keeps the last id returned as the cursor for the next page, and highlights the active tab.
 * Both cursors go back to "0" on every resume, and "0" means the first page.
 */
package com.bralanor.teacher.activity.fragment;

import java.lang.reflect.Type;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.HttpImageGetter;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.mobile.util.ThumbnailLoader;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.ui.adapters.NewRefreshTimelineAdapter;
import com.bralanor.utils.ToastShow;
import com.bralanor.wall.FragmentWall;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itojoy.PropertiesConfig;
import com.itojoy.UmengUtil;
import com.itojoy.dto.v2.TimelineResponse;
import com.github.kevinsawicki.http.HttpRequest;

public class FragmentNoticeTimeline extends FragmentWall {

	public NewRefreshTimelineAdapter hotAdapter;
	public NewRefreshTimelineAdapter newAdapter;
	/**
	 * Each list has one running fetch, and a new request cancels the one before it; a cancelled
	 * AsyncTask skips onPostExecute, so a late reply from the old request is not appended.
	 */
	LoadMoreDataTask loadALLTask;
	LoadMoreDataTask loadPriorityTask;
	/**
	 * Paging cursors for the all and priority lists: "0" asks for the first page and makes the
	 * task clear the list before adding, otherwise they hold the last id the server returned.
	 */
	private String lastAll = "0";
	private String lastPro = "0";
	static SharedPreferences sharedPreferences;
	static SharedPreferences.Editor editor;
	private boolean priority;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wall, null);
	}

	@Override
	public void initAdapter() {
		// Each adapter is bound to its own list held by FragmentWall; the task changes hotList or
		// newList and then notifies the matching adapter.
		hotAdapter = new NewRefreshTimelineAdapter(getActivity(),getActivity(), LayoutInflater
				.from(getActivity()), hotList,
				AvatarLoader.getInstance(getActivity()), new HttpImageGetter(
						getActivity()), ThumbnailLoader
						.getInstance(getActivity()),
				getActivity().getApplication());
		newAdapter = new NewRefreshTimelineAdapter(getActivity(),getActivity(), LayoutInflater
				.from(getActivity()), newList,
				AvatarLoader.getInstance(getActivity()), new HttpImageGetter(
						getActivity()), ThumbnailLoader
						.getInstance(getActivity()),
				getActivity().getApplication());
		listViewHot.setAdapter(hotAdapter);
		listViewNew.setAdapter(newAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The hot tab is relabelled as the priority tab and the new tab as the all tab.
		wallHintLiner.setVisibility(View.GONE);
		wallHotText.setText("重要");
		wallNewText.setText("全部");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting both cursors makes the next load of either list start from the first page and
		// clear old rows; for example, a resume followed by loadData on empty lists sends last=0.
		lastAll = "0";
		lastPro = "0";
		UmengUtil.getInstance().onPageStart("notice");
		UmengUtil.getInstance().onResume(getActivity());
	}

	@Override
	public void loadNewData(boolean isRefresh) {
		// A refresh always asks for the first page, while a load-more continues from the cursor of
		// the last page received.
		String last = isRefresh ? "0" : lastAll;
		listViewNew.setVisibility(View.VISIBLE);
		listViewHot.setVisibility(View.GONE);
		if (loadALLTask != null) {
			loadALLTask.cancel(true);
		}
		loadALLTask = new LoadMoreDataTask(last,false);
		loadALLTask.execute();

	}

	@Override
	public void loadHotData(boolean isRefresh) {
		String last = isRefresh ? "0" : lastPro;
		listViewNew.setVisibility(View.GONE);
		listViewHot.setVisibility(View.VISIBLE);
		if (loadPriorityTask != null)
			loadPriorityTask.cancel(true);
		loadPriorityTask = new LoadMoreDataTask(last,true);
		loadPriorityTask.execute();
	}

	@Override
	public void loadData() {
		if(loadALLTask!=null)
			loadALLTask.cancel(true);
		// Rows already loaded are reused instead of fetched: the all list is restored and scrolled
		// back only when isAll is set, otherwise the priority list under the opposite test. Only
		// when neither adapter has rows is the all list fetched from lastAll. When the all list
		// has rows but isAll is false, nothing is shown or fetched.
		if (listViewNew != null && newAdapter.getCount() > 0) {
			if (isAll) {
				listViewNew.setAdapter(newAdapter);
				listViewNew.setSelection(currentAllPosition);
			}
		} else if (listViewHot != null && hotAdapter.getCount() > 0) {
			if (!isAll) {
				listViewHot.setAdapter(hotAdapter);
				listViewHot.setSelection(currentPriorityPosition);
			}
		}else{
			loadALLTask = new LoadMoreDataTask(lastAll,false);
			loadALLTask.execute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengUtil.getInstance().onPageEnd("notice");
		UmengUtil.getInstance().onPause(getActivity());
	}

	class LoadMoreDataTask extends AsyncTask<Void, Void, TimelineResponse> {
		private String last;
		private boolean importent;

		public LoadMoreDataTask(String last,boolean importent) {
			this.importent = importent;
			this.last = last;
		}

		@Override
		protected void onPreExecute() {
			// Cancelling here still lets doInBackground run, which is why it checks isCancelled
			// first; onCancelled then runs instead of onPostExecute, so no failure toast appears
			// when offline.
			if (!NetworkHelper.isNetworkAvailable(getSherlockActivity(), true)) {// 没网的情况
				cancel(true);
			}
		}

		@Override
		protected TimelineResponse doInBackground(Void... voids) {
			TimelineResponse eyeResponse = null;
			if (isCancelled()) {
				return null;
			}
			try {
				// The first page of the priority list, for example, becomes
				// .../me/timeline?last=0&size=20&object=notice&priority=true. Any exception
				// returns null, which onPostExecute reports as a connection failure.
				String url = PropertiesConfig.getApiUrl()
						+ "/me/timeline?last={last}&size=20&object=notice";
				url = url.replace("{last}", last);
				if(importent){
					url = url+"&priority=true";
				}
				String body = HttpRequest.get(url)
						.header("access_token",
								EyeApplication.getInstance().getAccessToken())
						.body();
				Gson gson = new Gson();
				Type type = new TypeToken<TimelineResponse>() {
				}.getType();
				eyeResponse = gson.fromJson(body, type);
			} catch (Exception e) {
				return null;
			}
			return eyeResponse;
		}

		@Override
		protected void onPostExecute(TimelineResponse response) {
			// The fragment may have lost its views or activity while the request ran, and then the
			// result is dropped.
			if (listViewHot == null || listViewNew == null || getActivity() == null) {
				return;
			}
			// Stops the loading and refreshing indicators on both lists whatever the outcome,
			// server errors included.
			updateListView();
			// A null response (network or parse failure) or one without metadata shows a fixed
			// failure toast, and failed metadata shows the server's message; only a success
			// changes the lists.
			if (null != response && null != response.get_metadata()) {
				if (!response.get_metadata().isSucessful()) {
					ToastShow.show(getActivity(), response.get_metadata()
							.getMessage());
				} else {
					if(importent){
						// Only a first-page request replaces the list; later pages are appended
						// below the rows already shown.
						if ("0".equals(last))
							hotList.clear();
						if (listViewNew != null )
							listViewNew.setVisibility(View.GONE);
						if (listViewHot != null)
							listViewHot.setVisibility(View.VISIBLE);
						if (response.getData() != null) {
							// The cursor moves only when the page carries data, so a response
							// without data keeps the previous last id.
							lastPro = response.get_lastId();
							hotList.addAll(response.getData());
							hotAdapter.notifyDataSetChanged();
						} 
						if (wallNewText != null) {
							wallNewText.setBackgroundColor(getResources()
									.getColor(R.color.transparent));
							wallNewText.setTextColor(getResources().getColor(
									R.color.dark_gray));
						}
						if (wallHotText != null) {
							wallHotText
									.setBackgroundResource(R.drawable.wall_bg_right);
							wallHotText.setTextColor(getResources().getColor(
									R.color.white));
						}
					}else{
						if ("0".equals(last))newList.clear();
						if (listViewNew != null )listViewNew.setVisibility(View.VISIBLE);
						if (listViewHot != null )listViewHot.setVisibility(View.GONE);
						if (response.getData() != null) {
							lastAll = response.get_lastId();
							newList.addAll(response.getData());
							newAdapter.notifyDataSetChanged();

							if (wallHotText != null) {
								wallHotText.setBackgroundColor(getResources()
										.getColor(R.color.transparent));
								wallHotText.setTextColor(getResources()
										.getColor(R.color.dark_gray));
							}
							if (wallNewText != null) {
								wallNewText
										.setBackgroundResource(R.drawable.wall_bg_right);
								wallNewText.setTextColor(getResources()
										.getColor(R.color.white));
							}
						} 
					}
				}
			} else {
				ToastShow.show(getActivity(), "服务器连接失败");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		private void updateListView() {
			if (listViewHot != null) {
				listViewHot.onLoadComplete();
				listViewHot.onRefreshComplete();
			}
			if (listViewNew != null) {
				listViewNew.onLoadComplete();
				listViewNew.onRefreshComplete();
			}
		}
	}

	@Override
	public void initViews() {
		super.initViews();
	}
	
}
