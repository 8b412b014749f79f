/*
 * Loads the signed-in user's family members in the background and shows them in a list on this
 * screen. onCreate sets up the action bar and then calls getMyFamily, which does nothing when the
 * network check fails. Otherwise a RoboAsyncTask fetches a FamilyResponse off the main thread. Its
 * success or failure callback then updates the list, the loading indicator or a toast on the UI
 * thread. The context field is set before the fetch starts so the adapter built in the callback
 * has it.
 */
package com.bralanor.teacher.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.teacher.R;
import com.bralanor.ui.adapters.FamilyAdapters;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.itojoy.dto.v2.FamilyResponse;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.my_family)
public class FamilyListActivity extends RoboSherlockActivity {

	@Inject
	private ApiWebServiceClientImpl webServiceClient;

	@Inject
	Gson gson;

	@InjectView(R.id.listview_select_family_member)
	ListView listview_my_family;

	@InjectView(R.id.pb_loadingProgressBar)
	LinearLayout mLoadingProgressBar;

	@Inject
	protected AvatarLoader imagesLoader;

	/**
	 * Set to this activity in onCreate before getMyFamily runs; the success callback reads it to
	 * build the adapter.
	 */
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayUseLogoEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setTitle("家庭成员列表");
		context = this;
		getMyFamily();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Gives the superclass first chance at the item, so only items it does not consume reach
		// the switch; unknown ids return false.
		if (super.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			return false;
		}
		return true;
	}

	private void getMyFamily() {
		// When this check fails no task is started, so the list stays empty and the loading
		// indicator keeps its layout state.
		if (NetworkHelper.isNetworkAvailable(this, true)) {
			new RoboAsyncTask<FamilyResponse>(this) {

				@Override
				public FamilyResponse call() throws Exception {
					// Runs on a background thread; any exception thrown here goes to onException
					// instead of onSuccess.
					return webServiceClient.getMyFamily();
				}

				// A failure leaves the list empty and tells the user why.
				@Override
				protected void onException(Exception e)
						throws RuntimeException {
					Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(FamilyResponse result) {
					// Assumes the response, its data and its member list are all non-null; a
					// non-empty list hides the loading indicator and fills the ListView.
					if (result.getData().getMembers().size() > 0) {
						mLoadingProgressBar.setVisibility(View.GONE);
						FamilyAdapters fa = new FamilyAdapters(context,
								result.getData().getMembers(), imagesLoader);
						listview_my_family.setAdapter(fa);
					} else {
						// An empty member list keeps the loading indicator shown, and no adapter
						// is set.
						mLoadingProgressBar.setVisibility(View.VISIBLE);
					}
				}

			}.execute();
		}
	}
}
