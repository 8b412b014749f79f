/*
 * Shows the user's circles in a checkable list and returns the picked circle ids and names to the
 * caller. onCreate binds the adapter to cirlceDTOList and then calls getFriends. getFriends
 * fetches and parses the circles on a background task and refills that same list through getList.
 * Pressing OK reads the picks from the adapter and puts them, as list strings, in the result
 * intent.
 */
package com.bralanor.teacher.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.mobile.ui.LightProgressDialog;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.teacher.R;
import com.bralanor.ui.adapters.StayWithContacterAdapter;
import com.bralanor.utils.ToastShow;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itojoy.dto.v2.CirlceDTO;
import com.itojoy.dto.v2.CirlceDTOData;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.RoboAsyncTask;

public class StayWithActivity extends RoboSherlockActivity {
	protected StayWithContacterAdapter adapter;
	protected Context context;
	private ApiWebServiceClientImpl webServiceClient;
	
	/**
	 * The adapter holds this exact instance, so loads must change its contents in place rather
	 * than replace it.
	 */
	protected List<CirlceDTO> cirlceDTOList = new ArrayList<CirlceDTO>();
	protected List<Integer> selectedUserList = new ArrayList<Integer>();
	protected List<String> selectedUserNameList = new ArrayList<String>();
	
	Gson gson;
	
	RoboAsyncTask loadDataTask;
	RelativeLayout mLoadingProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.select_contacter);
		// The shared select_contacter layout has a search bar that this screen hides.
		findViewById(R.id.search_bar).setVisibility(View.GONE );
		
		webServiceClient = new ApiWebServiceClientImpl();
		gson = new Gson();
		
		listview_select_contacter = (ListView) findViewById(R.id.listview_select_contacter);
		
		mLoadingProgressBar = (RelativeLayout) findViewById(R.id.pb_loadingProgressBar);
			
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle("选择可见范围");

		context = this;
		// The adapter is created over the still-empty list; rows show up only after getFriends
		// fills it and notifies the adapter.
		adapter = new StayWithContacterAdapter(context, cirlceDTOList);
		listview_select_contacter.setAdapter(adapter);
		getFriends();
	}
	
	
	
	/**
	 * Intent extra flag; when absent it reads as false, so circles with id 0 are dropped.
	 */
	public static final String ISSHOW = "ISSHOW";
	 /**
	  * With ISSHOW true the input is returned as is, even null. Otherwise a new list keeps only
	  * entries whose id is not 0; for ids [0, 5, 7] it returns [5, 7]. A null or empty input gives
	  * an empty list.
	  */
	 public List<CirlceDTO> getList(List<CirlceDTO> cirlceDTOs){
			boolean showselfcircle = getIntent().getBooleanExtra(ISSHOW, false);
			if(showselfcircle){
				return cirlceDTOs;
			}else{
				List<CirlceDTO> cirlceDTOs_new = new ArrayList<CirlceDTO>();
				if(cirlceDTOs!=null&&cirlceDTOs.size()>0){
					for (int i = 0,len=cirlceDTOs.size(); i < len; i++) {
						if(cirlceDTOs.get(i).getId()!=0){
							cirlceDTOs_new.add(cirlceDTOs.get(i));
						}
					}
				}
				return cirlceDTOs_new;
			}
		}
	

	ListView listview_select_contacter;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.search_and_select, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass gets the first chance at the item, and true is returned when it handles
		// it.
		if(!super.onOptionsItemSelected(item)){
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.m_ok:
				// The selection comes from the adapter's state and not from this activity's own
				// fields of the same name.
				List<Integer> selectedUserList = adapter.getSelectedUserList();
				List<String> selectedUserNameList = adapter.getSelectedUserNameList();
				// With nothing picked, a toast is shown and the screen stays open.
				if (selectedUserList == null || selectedUserList.size() == 0) {
					ToastShow.show(this, "请选择可见范围");
					return false;
				}
				Intent intent = new Intent(this, FeedActivity.class);
				// Both extras hold List.toString text; ids 3 and 8 arrive as "[3, 8]".
				intent.putExtra("selectedUser", selectedUserList.toString());
				intent.putExtra("selectedUserName", selectedUserNameList.toString());
				setResult(RESULT_OK, intent);
				finish();				
				break;
			}
			return false;
		}
		return true;
	}

	

	
	private void getFriends() {
		// With no network the method returns before showing a dialog or starting a task.
		if (!NetworkHelper.isNetworkAvailable(this, true)) {
			return;
		}
		
		final AlertDialog dialog = LightProgressDialog.create(StayWithActivity.this,R.string.loading_news);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// The dialog is shown before loadDataTask is assigned, so the field may
						// still be null here; otherwise cancelling the dialog asks the task to
						// cancel.
						if (loadDataTask != null)
							loadDataTask.cancel(true);
					}
				});
		dialog.show();
		
		loadDataTask = new RoboAsyncTask<CirlceDTOData>(this) {

			@Override
			public CirlceDTOData call() throws Exception {
				// The web call and JSON parsing run in call(), off the main thread. Any exception
				// they throw is routed to onException.
				String string = webServiceClient.getCircles();
				return gson.fromJson(string, new TypeToken<CirlceDTOData>() {
				}.getType());
			}

			@Override
			protected void onException(final Exception e) throws RuntimeException {
				dialog.dismiss();
				ToastShow.show(StayWithActivity.this, e.getMessage());
			}

			@Override
			public void onSuccess(CirlceDTOData cirlceData) {
				dialog.dismiss();
				
				// Non-empty data replaces the list contents, filtered by getList, and hides the
				// progress view. Empty data leaves the list unchanged and shows that view.
				// Filtering comes after the size check, so data whose ids are all 0 still hides
				// the view and leaves the list empty.
				if (cirlceData.getData().size() > 0) {
					cirlceDTOList.clear();
					cirlceDTOList.addAll(getList(cirlceData.getData()));
					adapter.notifyDataSetChanged();
					mLoadingProgressBar.setVisibility(View.GONE);
				}else{
					mLoadingProgressBar.setVisibility(View.VISIBLE);
				}

			}
		};
		loadDataTask.execute();
	}
}
