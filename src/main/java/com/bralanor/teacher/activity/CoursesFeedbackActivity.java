/*
 * Lists the course feedback for one organization or user over a week, with a text summary, and
 * lets the user step a week back or forward. The id comes from the uid extra or falls back to the
 * logged-in user's id, and the title likewise comes from the title extra or the user's full name.
 * Each week change moves calNow by seven days and reformats it into startDateTime. It then calls
 * getData, which fetches feedback for that id and date on a background task behind a cancelable
 * progress dialog. The results refill the shared list that the adapter displays. A menu action
 * opens a study timeline for the same id.
 */
package com.bralanor.teacher.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.chat.activity.ChatBaseActivity;
import com.bralanor.helpers.CommonUtil;
import com.bralanor.mobile.ui.LightProgressDialog;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.ui.adapters.FeedBacksAdatper;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.itojoy.dto.v2.CoursesResponse;
import com.itojoy.dto.v2.CoursesResponseCourses;
import com.itojoy.dto.v2.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.feedbacks_activity)
public class CoursesFeedbackActivity extends ChatBaseActivity {

	@InjectView(R.id.recipe_menu_lastweek)
	TextView recipe_menu_lastweek;

	@InjectView(R.id.recipe_menu_nextweek)
	TextView recipe_menu_nextweek;

	@InjectView(R.id.recipe_menu_nowdate)
	TextView recipe_menu_nowdate;
	
	@InjectView(R.id.recipe_nutrient_value)
	TextView recipe_nutrient_value;

	// 全局
	protected Context context;

	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place on each successful
	 * load, so the adapter and this field must keep sharing this same instance.
	 */
	protected List<CoursesResponseCourses> data = new ArrayList<CoursesResponseCourses>();

	protected int changeDayCount;
	
	@Inject
	Gson gson;

	/**
	 * calNow holds the date being viewed and is the calendar the week buttons move.
	 */
	protected Calendar cal, calNow;

	/**
	 * Text form of calNow sent with every request; it has to be updated before getData runs or the
	 * request would use the old week.
	 */
	private String startDateTime;

	@Inject
	private ApiWebServiceClientImpl webServiceClient;

	protected FeedBacksAdatper adapter;

	@InjectView(R.id.listview_recipe)
	ListView listview_recipe;

	private CoursesResponse menusResponseResult;
	private RoboAsyncTask<CoursesResponse> loadDataTask;
	@Inject
	protected AvatarLoader avatarLoader;
	
	private String orgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		context = this;
		
		if(getIntent().getStringExtra("uid") != null){
			orgId = getIntent().getStringExtra("uid");
		}else {
			orgId = String.valueOf(EyeApplication.getInstance().mAccessTokenManager.getmUid());
		}

		if(getIntent().getStringExtra("title") != null){
			actionBar.setTitle(getIntent().getStringExtra("title"));
		}else {
			actionBar.setTitle(EyeApplication.getInstance().mAccessTokenManager.getmFullName());
		}

		cal = Calendar.getInstance();
		calNow = Calendar.getInstance();
		// initControl must run before getData because it sets startDateTime, which the first
		// request reads.
		initControl();

		adapter = new FeedBacksAdatper(getApplicationContext(), data);


		listview_recipe.setAdapter(adapter);
		getData();
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retvalue = super.onOptionsItemSelected(item);
		if (!retvalue) {
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				retvalue = true;
				break;
			default:
				retvalue = false;
				break;
			}
		}
		return retvalue;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.discuss_recipe_action_menu,
				menu);
		menu.findItem(R.id.action_discuss).setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {


						User organization = new User();
						// orgId must parse as an int here; a uid extra that is not numeric would
						// throw NumberFormatException when the menu item is tapped.
						organization.setId(Integer.valueOf(orgId));
						organization.setFullName("学习");

						Intent intent = new Intent(CoursesFeedbackActivity.this,
								RefreshTimeLineActivity.class);
						intent.putExtra("actor", organization);
						intent.putExtra("timeline", "study");
						startActivityForResult(intent, 801);
						return true;
					}
				});
		return true;
	}
	
	
	/**
	 * Shows today's date and wires the two week buttons to shifts of minus and plus seven days.
	 */
	private void initControl() {
		startDateTime = CommonUtil.covertDateToRecipe(calNow.getTime());
		recipe_menu_nowdate.setText(startDateTime);
		ChooseWeekClickListener lastWeekClickListener = new ChooseWeekClickListener(
				-7);
		ChooseWeekClickListener nextWeekClickListener = new ChooseWeekClickListener(
				+7);
		recipe_menu_lastweek.setOnClickListener(lastWeekClickListener);
		recipe_menu_nextweek.setOnClickListener(nextWeekClickListener);
	}

	/**
	 * For example, when viewing the 15th of a month, pressing the last-week button moves calNow
	 * back to the 8th and reloads the list for that date.
	 */
	class ChooseWeekClickListener implements View.OnClickListener {
		private int changeDay;

		public ChooseWeekClickListener(int changeDay) {
			this.changeDay = changeDay;
		}

		@Override
		public void onClick(View arg0) {

			// calNow is changed in place, so clicks add up: two next-week presses put it fourteen
			// days ahead of where it started.
			calNow.add(Calendar.DATE, changeDay);

			startDateTime = CommonUtil.covertDateToRecipe(calNow.getTime());
			recipe_menu_nowdate.setText(startDateTime);
			getData();
		}
	}

	private void getData() {
		// When the network check fails, no dialog is shown and no request is made, so the list
		// keeps its current rows.
		if (NetworkHelper.isNetworkAvailable(CoursesFeedbackActivity.this, true)) {
			final AlertDialog dialog = LightProgressDialog.create(
					CoursesFeedbackActivity.this, R.string.loading_news);
			dialog.setCancelable(true);
			// Cancelling the dialog asks the running task to stop, interrupting it if needed; the
			// field is read at cancel time, so it reaches the latest task.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (loadDataTask != null) {
						loadDataTask.cancel(true);
					}
				}
			});
			dialog.show();

			// Each call replaces loadDataTask with a new task created for this activity.
			loadDataTask = new RoboAsyncTask<CoursesResponse>(
					CoursesFeedbackActivity.this) {
				public CoursesResponse call() throws Exception {
					try {
						return webServiceClient.getFeedbacks(orgId, startDateTime);
					} catch (Exception e) {
						throw e;
					}
				};

				@Override
				protected void onException(final Exception e)
						throws RuntimeException {
					// On failure the dialog is closed and the exception message is shown as a long
					// toast; the previously loaded rows stay on screen.
					dialog.dismiss();

					Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(final CoursesResponse response) {
					dialog.dismiss();
					menusResponseResult = response;
					// Clearing before adding replaces the old week's rows rather than appending to
					// them; notifyDataSetChanged then redraws the list.
					data.clear();
					data.addAll(menusResponseResult.getData().getCourses());
					recipe_nutrient_value.setText(response.getData().getContent());
					adapter.notifyDataSetChanged();

				}
			};

			loadDataTask.execute();
		}
	}

}
