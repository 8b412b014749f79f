/*
 * Shows a friend-finding screen with two lists of CirlceDTO entries, friends and recommendations,
 * fetched from the web service as JSON and parsed by Gson into a FriendsResponse. onCreate gives
 * each list its own AddFriendsAdapter, then calls getFriends. searchFriends runs from the action
 * bar search view and refills the same two lists. Both loaders store their task in loadDataTask
 * and show a cancelable progress dialog. The segmented control decides which list is visible and
 * which adapter the text box filters. A local broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.bralanor.teacher.activity;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.mobile.ui.LightProgressDialog;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.teacher.R;
import com.bralanor.ui.adapters.AddFriendsAdapter;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.itojoy.dto.v2.CirlceDTO;
import com.itojoy.dto.v2.FriendsResponse;
import com.makeramen.segmented.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * Two lists share this screen, friends and recommendations, switched by the segmented control.
 * Both are reloaded whenever the local broadcast "com.bralanor.home.addfriends" arrives.
 */
@ContentView(R.layout.friend_finder_activity)
public class AddFriendActivity extends RoboSherlockActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Set to this in onCreate, so registration and unregistration of mMessageReceiver go through
	 * the same LocalBroadcastManager instance.
	 */
	protected Context context;

	@Inject
	private ApiWebServiceClientImpl webServiceClient;

	@InjectView(R.id.list_view)
	ListView listview_select_contacter;

	@InjectView(R.id.list_view2)
	ListView listview_select_contacter2;

	AddFriendsAdapter adapter;

	/**
	 * Passed to adapter in onCreate; the loaders clear and refill this same instance and then call
	 * notifyDataSetChanged, rather than assigning a new list.
	 */
	List<CirlceDTO> friendsList;
	@InjectView(R.id.pb_loadingProgressBar)
	LinearLayout mLoadingProgressBar;

	/**
	 * Holds the latest task from either getFriends or searchFriends; the dialog cancel listeners
	 * read it when the dialog is cancelled, so they cancel whichever request was started last.
	 */
	RoboAsyncTask loadDataTask;

	@Inject
	private AvatarLoader avatorLoader;
	FriendsResponse friendsResponse;

	@Inject
	Gson gson;

	@InjectView(R.id.search_box)
	EditText search_box;

	@InjectView(R.id.segment_text)
	SegmentedRadioGroup segmentText;

	AddFriendsAdapter adapter2;
	/**
	 * Backing list for adapter2, refilled in place the same way as friendsList.
	 */
	List<CirlceDTO> recommandList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(R.string.nux_add_friend_title);
		this.context = this;
		this.friendsList = new ArrayList<CirlceDTO>();
		this.recommandList = new ArrayList<CirlceDTO>();

		segmentText = (SegmentedRadioGroup) findViewById(R.id.segment_text);
		segmentText.setOnCheckedChangeListener(this);
		search_box.setHint("输入姓名");

		// Both adapters must exist before getFriends runs, because onSuccess notifies them; each
		// adapter gets its own list.
		adapter = new AddFriendsAdapter(this, friendsList, avatorLoader, webServiceClient);
		adapter2 = new AddFriendsAdapter(this, recommandList, avatorLoader, webServiceClient);
		listview_select_contacter.setAdapter(adapter);
		listview_select_contacter2.setAdapter(adapter2);

		listview_select_contacter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// The empty indicator starts hidden; the loaders show it only when a response has no
		// friends and no recommendations.
		mLoadingProgressBar.setVisibility(View.GONE);

		search_box.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Only the adapter of the selected segment is filtered; switching segments does
				// not reapply the current text to the other adapter.
				if (segmentText.getCheckedRadioButtonId() == R.id.button_one) {
					adapter.getFilter().filter(s.toString());
				} else if (segmentText.getCheckedRadioButtonId() == R.id.button_two) {
					adapter2.getFilter().filter(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// 进行网络请求，取数据
		getFriends();

		// The friends list is shown first; onSuccess later syncs visibility with the checked
		// segment through onCheckedChanged.
		listview_select_contacter.setVisibility(View.VISIBLE);
		listview_select_contacter2.setVisibility(View.GONE);

		// Unregistered in onDestroy; each broadcast triggers a full reload through getFriends.
		LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
				new IntentFilter("com.bralanor.home.addfriends"));

	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Only segmentText is handled; an id matching neither button, such as -1 when no button is
		// checked, leaves visibility as it was.
		if (radioGroup == segmentText) {
			if (checkedId == R.id.button_one) {
				listview_select_contacter.setVisibility(View.VISIBLE);
				listview_select_contacter2.setVisibility(View.GONE);
			} else if (checkedId == R.id.button_two) {
				listview_select_contacter2.setVisibility(View.VISIBLE);
				listview_select_contacter.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(R.menu.search, menu);
		// 通过 Activity 的 getSystemService(SEARCH_SERVICE) 获取搜索服务
		// SearchManager 的实例
		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		final MenuItem menuItem = menu.findItem(R.id.m_search);

		// 加载对应的ActionView
		SearchView searchView = (SearchView) menuItem.getActionView();
		// Without an action view no query listener is set, and searchFriends cannot be reached
		// from this menu.
		if (searchView != null) {
			// 设置 search 的 searchable 的信息
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			// 不以Iconified形式显示
			searchView.setIconifiedByDefault(false);
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				// 处理提交按钮单击事件
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Only submission starts a server search; onQueryTextChange returns true
					// without doing anything, so typing alone sends no request.
					searchFriends(query);
					return true;
				}

				// 处理输入框内容变化事件
				@Override
				public boolean onQueryTextChange(String newText) {
					return true;
				}

			});
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the two ids handled here; any other item takes the result of the
		// superclass.
		boolean isConsume = true;

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
			case android.R.id.home :
				finish();
				break;
			// Refresh reloads both lists; it does not repeat the last search.
			case R.id.m_refresh :
				getFriends();
				break;
			default :
				isConsume = super.onOptionsItemSelected(item);
				break;
		}
		return isConsume;
	}

	public void getFriends() {
		// When this returns false, no dialog is shown and no request is made.
		if (NetworkHelper.isNetworkAvailable(this, true)) {
			// 初始化对话框
			final AlertDialog dialog = LightProgressDialog.create(this, R.string.loading_news);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (loadDataTask != null)
						loadDataTask.cancel(true);
				}
			});

			// call runs in the background; onSuccess and onException run back on the UI thread,
			// where the lists and views are changed.
			loadDataTask = new RoboAsyncTask<FriendsResponse>(this) {

				@Override
				public FriendsResponse call() throws Exception {
					String result = webServiceClient.getFriends();
					return gson.fromJson(result, new TypeToken<FriendsResponse>() {
					}.getType());
				}

				@Override
				protected void onException(final Exception e) throws RuntimeException {
					dialog.dismiss();
					Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(final FriendsResponse response) {
					dialog.dismiss();
					// When both lists come back empty, or the reply holds no data, the current
					// contents are kept and only the friends list is hidden behind the empty indicator.
					if (response == null || response.getData() == null
							|| response.getData().getFriends().size() <= 0 && response.getData().getRecommendations().size() <= 0) {
						listview_select_contacter.setVisibility(View.GONE);
						mLoadingProgressBar.setVisibility(View.VISIBLE);
					} else {
						// Each list is replaced as a whole with clear followed by addAll, so
						// entries from an earlier load or search do not remain.
						friendsList.clear();
						friendsList.addAll(response.getData().getFriends());
						recommandList.clear();
						recommandList.addAll(response.getData().getRecommendations());

						// Passing the current checked id reapplies segment visibility, which
						// undoes the GONE set on the friends list by an earlier empty response.
						onCheckedChanged(segmentText, segmentText.getCheckedRadioButtonId());
						adapter2.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
						mLoadingProgressBar.setVisibility(View.GONE);
					}
				}
			};
			// The dialog is shown before the task starts; both onSuccess and onException dismiss
			// it.
			dialog.show();
			loadDataTask.execute();
		}
	}

	private void searchFriends(final String q) {
		if (NetworkHelper.isNetworkAvailable(this, true)) {
			// 初始化对话框
			final AlertDialog dialog = LightProgressDialog.create(this, R.string.loading_news);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (loadDataTask != null)
						loadDataTask.cancel(true);
				}
			});

			loadDataTask = new RoboAsyncTask<FriendsResponse>(this) {

				@Override
				public FriendsResponse call() throws Exception {
					String result = webServiceClient.searchFriends(q);
					return gson.fromJson(result, new TypeToken<FriendsResponse>() {
					}.getType());
				}

				@Override
				protected void onException(final Exception e) throws RuntimeException {
					dialog.dismiss();
					Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(final FriendsResponse response) {
					dialog.dismiss();
					// A null response or null data shows a toast and leaves the lists and their
					// visibility unchanged, unlike getFriends, which hides the friends list in
					// that case.
					if (response == null || response.getData() == null) {
						Toast.makeText(getContext(), "没有发现搜索结果.", Toast.LENGTH_LONG).show();
					} else {
						// On an empty result the adapters keep their previous entries, so
						// switching to the recommendations segment still shows the earlier
						// recommendations.
						if (response.getData().getFriends().size() <= 0
								&& response.getData().getRecommendations().size() <= 0) {
							listview_select_contacter.setVisibility(View.GONE);
							mLoadingProgressBar.setVisibility(View.VISIBLE);
						} else {
							friendsList.clear();
							friendsList.addAll(response.getData().getFriends());
							recommandList.clear();
							recommandList.addAll(response.getData().getRecommendations());

							onCheckedChanged(segmentText, segmentText.getCheckedRadioButtonId());
							adapter2.notifyDataSetChanged();
							adapter.notifyDataSetChanged();
							mLoadingProgressBar.setVisibility(View.GONE);
						}
					}
				}
			};
			dialog.show();
			loadDataTask.execute();

		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so a destroyed activity no longer reloads on
		// broadcasts.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	// 添加朋友，刷新通知
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast starts a new request with its own progress dialog and replaces
			// loadDataTask.
			getFriends();
		}
	};
}
