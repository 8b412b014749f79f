/*
 * Shows the class's vaccination records in a ListView built in code. onViewCreated starts one
 * background fetch by the current class id. On success a new HealthAdapter over the returned list
 * is set; on failure a toast shows the server message or a load error.
 */
package com.bralanor.teacher.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.ui.adapters.HealthAdapter;
import com.bralanor.utils.ToastShow;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.itojoy.dto.v2.HealthResponseData;
import com.itojoy.dto.v2.ListResponse;

import roboguice.util.RoboAsyncTask;

/**
 * The vaccinations of the children of the teacher's class: the vaccine, the child and the day.
 */
public class FragmentVaccineList extends RoboSherlockFragment {

	@Inject
	ApiWebServiceClientImpl webServiceClient;

	private ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list is kept because the task's callbacks take their context from it.
		list = new ListView(inflater.getContext());
		return list;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list's context is used for the task, the adapter and the toasts.
		new RoboAsyncTask<ListResponse<HealthResponseData>>(list.getContext()) {

			@Override
			public ListResponse<HealthResponseData> call() throws Exception {
				return webServiceClient.getVaccines(EyeApplication.getInstance().getClassesId());
			}

			@Override
			protected void onSuccess(ListResponse<HealthResponseData> response) {
				if (response.get_metadata().isSucessful()) {
					// The adapter is set only once data arrives, so until then the list is empty.
					list.setAdapter(new HealthAdapter(list.getContext(), response.getData()));
				} else {
					ToastShow.show(list.getContext(), response.get_metadata().getMessage());
				}
			}

			@Override
			protected void onException(Exception e) {
				// Network and parsing failures show the generic load error.
				ToastShow.show(list.getContext(), list.getContext().getString(R.string.error_news_load));
			}
		}.execute();
	}
}
