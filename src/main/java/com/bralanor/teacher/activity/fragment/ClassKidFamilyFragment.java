/*
 * Shows one kid's photo and name in the host activity's header and lists that kid's family members
 * below it. onActivityCreated reads the kid from the "data" argument and binds the header. It then
 * builds the adapter over the shared elements list and starts a background load. The load GETs the
 * family endpoint with the stored access token, parses the JSON into a FamilyResponse and refills
 * elements in place, leaving out the kid itself. Pull-to-refresh only ends its indicator, so the
 * family is fetched once each time the view is created.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.costum.android.widget.AutoListView;
import com.bralanor.mobile.ui.LightProgressDialog;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.HomeActivity;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.adapter.ClassKidFamilyAdapter;
import com.bralanor.utils.ImageLoaderUtil;
import com.bralanor.utils.ToastShow;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itojoy.PropertiesConfig;
import com.itojoy.UmengUtil;
import com.itojoy.dto.v2.Actor;
import com.itojoy.dto.v2.FamilyResponse;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.RoboAsyncTask;

public class ClassKidFamilyFragment extends RoboSherlockFragment {
	protected RelativeLayout retryLayout;
	protected RelativeLayout emptyDataView;
	protected TextView retryConnectButtonId;
	protected AutoListView listView;
	protected TextView loadingText;
	private TextView headerName;
	private ImageView headerPhoto;
	protected boolean listShown;
	private ClassKidFamilyAdapter mAdapter;
	private List<Actor> elements;
	private Actor kid;
	private RoboAsyncTask<FamilyResponse> loadTask;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The "data" argument must hold a serializable Actor, because the header, the adapter and
		// the request URL all read kid.
		this.kid = (Actor) getArguments().getSerializable("data");
		this.listView = ((AutoListView) getView()
				.findViewById(R.id.medicine_list));
		// Load-more is off, since the whole family arrives in one response.
		listView.setLoadEnable(false);
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			public void onRefresh() {
				// A refresh does not fetch again; it only closes the refresh indicator.
				listView.onRefreshComplete();
			}
		});
		// The header views are looked up in the activity's layout rather than this fragment's, so
		// the host must contain my_header_image and my_name.
		this.headerPhoto = (ImageView) getActivity().findViewById(
				R.id.my_header_image);
		this.headerName = (TextView) getActivity().findViewById(R.id.my_name);
		initUserInfo();
		// elements must exist before configureList hands it to the adapter. LoadData then fills
		// this same list in place, and it relies on mAdapter already being set.
		elements = new ArrayList<Actor>();
		configureList(getActivity(), listView);
		LoadData();
	}

	public void onResume() {
		UmengUtil.getInstance().onPageStart("classBabyfamily");
		UmengUtil.getInstance().onResume(getActivity());
		super.onResume();
	}

	private void initUserInfo() {
		ImageLoaderUtil.load(getActivity(), kid.getPic(), headerPhoto);
		headerName.setText(kid.getDisplayName());
		// Tapping the photo opens the kid's own page in NewContainerActivity, with the kid's id as
		// "key" and the display name as "title".
		headerPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						NewContainerActivity.class);
				intent.putExtra("key", kid.getId());
				intent.putExtra("type", "studnet");
				intent.putExtra("title", kid.getDisplayName());
				startActivity(intent);
			}
		});
	}

	private void LoadData() {
		final AlertDialog dialog = LightProgressDialog.create(getActivity(),
				R.string.sign_in_progress_login);
		dialog.setCancelable(true);
		// Cancelling the progress dialog cancels the request task.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (loadTask != null)
					loadTask.cancel(true);
			}
		});
		dialog.show();
		loadTask = new RoboAsyncTask<FamilyResponse>(getActivity()) {
			// "{studentid}" is replaced by the kid's id, so a kid with id "42" gives the API base
			// URL followed by "/students/42/family".
			String method = "/students/{studentid}/family";

			public FamilyResponse call() throws Exception {
				Gson gson = new Gson();
				String url = PropertiesConfig.getApiUrl()
						+ method.replace("{studentid}", kid.getId());
				// The token goes in a request header named access_token, not in the URL.
				HttpRequest result = HttpRequest.get(url).header(
						"access_token",
						EyeApplication.getInstance().getAccessToken());
				return gson.fromJson(result.body(),
						new TypeToken<FamilyResponse>() {
						}.getType());
			}

			// On failure the dialog is closed and the failure said; the list keeps whatever it
			// showed.
			@Override
			protected void onException(final Exception e)
					throws RuntimeException {
				// The dialog is closed first, so it does not stay on screen over the error toast.
				dialog.dismiss();
				ToastShow.show(getContext(), getContext().getString(R.string.error_news_load));
			}

			public void onSuccess(final FamilyResponse familyResponse) {
				dialog.dismiss();
				// If data or members is null, the list is left exactly as it was.
				if (familyResponse.getData() != null
						&& familyResponse.getData().getMembers() != null) {
					// Clearing first keeps a repeated success from showing members twice.
					elements.clear();
					for (Actor actor : familyResponse.getData().getMembers()) {
						// The kid's own entry is skipped. For example, members A, kid, B become
						// the list A, B.
						if (!kid.getId().equals(actor.getId())) {
							elements.add(actor);
							listView.onRefreshComplete();
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		};
		// These calls run before the task starts, so the list settles on its current contents
		// while the request is in flight.
		listView.onRefreshComplete();
		mAdapter.notifyDataSetChanged();
		loadTask.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.class_kid_family_layout, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * The adapter gets the application context, the activity, the shared elements list and the
	 * kid's display name.
	 */
	protected void configureList(final Activity activity, ListView listView) {
		mAdapter = new ClassKidFamilyAdapter(getActivity()
				.getApplicationContext(), activity, elements, kid.getDisplayName());
		listView.setAdapter(mAdapter);
	}

	/**
	 * This is false once the fragment is detached, and menu handling then does nothing.
	 */
	protected boolean isUsable() {
		return getActivity() != null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!isUsable()) {
			return false;
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(getActivity(), HomeActivity.class);
			getActivity().setResult(Activity.RESULT_OK, intent);
			break;
		// Refresh is consumed here with no action, so it skips the result-setting below.
		case R.id.m_refresh:
			return true;
		default:
			break;
		}
		// Every item other than refresh leaves RESULT_OK, with an intent for HomeActivity, as the
		// activity's result before the default handling runs.
		Intent intent = new Intent(getActivity(), HomeActivity.class);
		getActivity().setResult(Activity.RESULT_OK, intent);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
		// The page-end event is sent before the pause event, the reverse of the order used in
		// onResume.
		UmengUtil.getInstance().onPageEnd("classBabyfamily");
		UmengUtil.getInstance().onPause(getActivity());
	}
}
