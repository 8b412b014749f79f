/*
 * Pages through a class's topics in an auto-loading list; tapping a topic opens its timeline. The
 * class comes from the "classId" extra, or from the access token manager when that extra is
 * absent. Each LoadMoreDataTask fetches up to 20 topics after the cursor mLastID and moves the
 * cursor to the last topic fetched. It then appends that page to TopicObjectData, which the
 * adapter shows. The first load starts in onCreate, and later loads start when the list asks for
 * more through onLoad. The tasks and the activity share the mLastID, hasMore and hasData fields.
 */
package com.bralanor.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.costum.android.widget.AutoListView;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.mobile.util.MainImagesLoader;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.ui.adapters.EventsAdatper;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.itojoy.dto.v2.TopicObject;
import com.itojoy.dto.v2.TopicsResponse;
import com.itojoy.dto.v2.User;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.select_events_list_layout)
public class TopicsListActivity extends RoboSherlockActivity {
	private EventsAdatper adapter;
	private List<TopicObject> TopicObjectData;
	@Inject
	protected MainImagesLoader imagesLoader;
	protected Context context;
	@InjectView(R.id.pb_loadingProgressBar)
	LinearLayout mLoadingProgressBar;
	@Inject
	private ApiWebServiceClientImpl webServiceClient;
	@Inject
	Gson gson;
	@InjectView(R.id.listview_select_events)
	AutoListView listview_select_events;
	/**
	 * Paging cursor, sent as a string; onCreate sets it to "0" before the first load, and each
	 * successful page moves it to the id of its last topic.
	 */
	private String mLastID = "";
    /**
     * Running count of topics fetched across all pages.
     */
    private int mResultItemsCount = 0;
    private boolean hasData;
    /**
     * Stays true until a response fails or is unsuccessful; after that onLoad only ends the
     * loading state.
     */
    private boolean hasMore = true;
	private String classId;
	ActionBar actionBar ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle("话题列表");
		
		context = this;
		
		if(getIntent().getStringExtra("classId")!=null){
			classId = getIntent().getStringExtra("classId");
		}else{
			classId = EyeApplication.getInstance().mAccessTokenManager.getClassId(TopicsListActivity.this);
		}
		
		TopicObjectData = new ArrayList<TopicObject>();
		adapter = new EventsAdatper(context, TopicObjectData);
		listview_select_events.setAdapter(adapter);
        listview_select_events.setOnLoadListener(new AutoListView.OnLoadListener() {
            public void onLoad() {
                if (hasMore){
                	new LoadMoreDataTask().execute();
                }else{
                	listview_select_events.onLoadComplete();
                }
            }
        });

        listview_select_events.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position check avoids an index error on a footer row or a stale position.
				if (TopicObjectData.size() > position) {
					final TopicObject topicObject = TopicObjectData.get(position);
					User user = new User();
					// The timeline is given a User whose id is -1 and whose name is the topic
					// name; it is started with request code 800.
					user.setId(-1);
					user.setFullName(topicObject.getName());
					final Intent intent = new Intent(TopicsListActivity.this, RefreshTimeLineActivity.class);
					intent.putExtra("actor", user);
					startActivityForResult(intent, 800);	
				}
			}

		});
		
		mLoadingProgressBar.setVisibility(View.GONE);
		// The cursor starts at zero before the first page is requested.
		mLastID = 0 + "";
        new LoadMoreDataTask().execute();
	}
	
	 class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {

	        /**
	         * Page size, sent as text, so "20".
	         */
	        final int _page_size = 20;

	        /**
	         * Starts empty and stays empty if the fetch throws, so onPostExecute then appends
	         * nothing.
	         */
	        private List<TopicObject> page = new ArrayList<TopicObject>();

	        @Override
	        protected void onPreExecute() {

	            // The task cancels itself when no more pages exist or there is no network, so
	            // doInBackground skips the fetch.
	            if (!hasMore) {
	                cancel(true);
	                listview_select_events.onLoadComplete();
	            }
	            if (!(NetworkHelper.isNetworkAvailable(TopicsListActivity.this, true))) {
	                cancel(true);
	            }
	        }

	        @Override
	        protected Void doInBackground(Void... params) {
	            if (!isCancelled()) {
	            	TopicsResponse response;
	            	try {
						String topicsString = webServiceClient.getTopics(classId,mLastID,_page_size+"");
						// A new local Gson is used here instead of the injected field.
						Gson gson = new Gson();
						response = gson.fromJson(topicsString, new TypeToken<TopicsResponse>() {
						}.getType());	
					} catch (Exception e) {
						// On any exception the page stays empty, and hasMore and the cursor keep
						// their values, so a later scroll can try again.
						return null;
					}
						
		        	if(response!=null&&response.get_metadata().isSucessful()){
						List<TopicObject> topics = response.getData();
						for (TopicObject topicObject : topics) {
							// The cursor ends at the id of the last topic in response order; with
							// ids 41, 40, 39 it becomes "39".
							mLastID = topicObject.getId()+"";
							mResultItemsCount += 1;
						}
						page = topics;
						hasData = true;
						// A successful page keeps paging on, even when it holds fewer than 20
						// topics.
						hasMore = true;
					}else{
						hasData = false;
						hasMore = false;
					}
	            }
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result) {
	            // the page joins the adapter's list here, on the main thread, as the list is told
	            TopicObjectData.addAll(page);
	            // If no topic has arrived yet, the list view is hidden.
	            if (TopicObjectData.size() > 0) {
	                adapter.notifyDataSetChanged();
	                listview_select_events.setVisibility(View.VISIBLE);
	            } else {
	                listview_select_events.setVisibility(View.GONE);
	            }
	            listview_select_events.onLoadComplete();
	            super.onPostExecute(result);
	        }

	        @Override
	        protected void onCancelled() {
	            // Notify the loading more operation has finished
	            listview_select_events.onLoadComplete();
	        }

	    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled here, by closing; any other item not handled by the
		// superclass returns false.
		if(!super.onOptionsItemSelected(item)){
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				return false;
			}
		}
		return true;
	}
}
