/*
 * Lists the days of the class timetable. onViewCreated wires an ArrayAdapter of text rows and
 * starts one background fetch by the current class id. On success each day is appended to both
 * days and the adapter, keeping the two in the same order so that a tapped position finds its day.
 * open() passes the day's fields to CurriculumActiviy in detail mode.
 */
package com.bralanor.teacher.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.CurriculumActiviy;
import com.bralanor.utils.ToastShow;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.itojoy.dto.v3.CurriculumResponse;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.RoboAsyncTask;

/**
 * The week's timetable of the user's class, a day a row. A tap opens the day in
 * CurriculumActiviy as "curriculum_detail".
 */
public class FragmentCurriculumMain extends RoboSherlockFragment {

	@Inject
	private ApiWebServiceClientImpl webServiceClient;

	/**
	 * Parallel to the adapter's rows: row i of the list is days.get(i).
	 */
	private final List<CurriculumResponse.Day> days = new ArrayList<CurriculumResponse.Day>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_curriculum_main, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView list = (ListView) view.findViewById(R.id.curriculum_days);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// The list has no header, so the row position indexes days directly.
				open(days.get(position));
			}
		});
		new RoboAsyncTask<CurriculumResponse>(getActivity()) {
			@Override
			public CurriculumResponse call() throws Exception {
				// The class id comes from the application state at the time of the call.
				return webServiceClient.getCurriculum(EyeApplication.getInstance().getClassesId());
			}

			@Override
			protected void onSuccess(CurriculumResponse response) {
				if (!response.get_metadata().isSucessful()) {
					ToastShow.show(getContext(), response.get_metadata().getMessage());
					// On a refused call the list stays empty.
					return;
				}
				for (CurriculumResponse.Day day : response.getData()) {
					days.add(day);
					// Each row's text is the day, two spaces, then the course.
					adapter.add(day.getDay() + "  " + day.getCourse());
				}
			}

			@Override
			protected void onException(Exception e) {
				ToastShow.show(getContext(), getString(R.string.error_news_load));
			}
		}.execute();
	}

	private void open(CurriculumResponse.Day day) {
		Intent intent = new Intent(getActivity(), CurriculumActiviy.class);
		intent.putExtra(CurriculumActiviy.TITLE, day.getDay());
		// The same constant that FragmentFactory.createCurriculumFragmentInstance maps to
		// FragmentCurriculumDetail.
		intent.putExtra(CurriculumActiviy.MODLE, CurriculumActiviy.ModuleInterface.CURRICULUM_DETAIL);
		intent.putExtra(CurriculumActiviy.COURSE, day.getCourse());
		intent.putExtra(CurriculumActiviy.WORKREST, day.getWorkrest());
		intent.putExtra(CurriculumActiviy.CONTENT, day.getContent());
		startActivity(intent);
	}
}
