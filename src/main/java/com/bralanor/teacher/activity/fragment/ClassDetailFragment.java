/*
 * Lists a class's students. The view is a plain ListView over a students list shared with
 * ClassdetailListAdapter, and onActivityCreated starts loader 0, a ClassMemberListLoader for the
 * school and class ids. Each finished load replaces the list contents, and a tap opens
 * NewContainerActivity for the tapped student.
 */
package com.bralanor.teacher.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.adapter.ClassdetailListAdapter;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.itojoy.dto.v2.MyClassDTO;
import com.itojoy.dto.v2.MyClassResponse;
import com.itojoy.loader.ClassMemberListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The kids of the class whose id is the "key" argument, in the user's school. A tap opens the
 * kid's page.
 */
public class ClassDetailFragment extends RoboSherlockFragment implements
		LoaderManager.LoaderCallbacks<MyClassResponse> {

	/**
	 * Changed only in onLoadFinished, which runs on the main thread; the adapter reads it
	 * directly, so every change is followed by notifyDataSetChanged.
	 */
	private final List<MyClassDTO> students = new ArrayList<MyClassDTO>();
	private ClassdetailListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new ClassdetailListAdapter(getActivity(), students);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so the tapped position indexes the adapter directly.
				MyClassDTO kid = adapter.getItem(position);
				Intent intent = new Intent(getActivity(), NewContainerActivity.class);
				intent.putExtra("key", kid.getId());
				intent.putExtra("type", "studnet");
				intent.putExtra("title", kid.getDisplayName());
				startActivity(intent);
			}
		});
		return list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses an existing loader 0 across configuration changes and delivers its
		// last result again instead of reloading.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<MyClassResponse> onCreateLoader(int id, Bundle args) {
		// The "key" argument must be present; the school id comes from the application state.
		return new ClassMemberListLoader(getActivity(), EyeApplication.getInstance().getSchoolId(),
				getArguments().getString("key"));
	}

	@Override
	public void onLoadFinished(Loader<MyClassResponse> loader, MyClassResponse data) {
		// A null response or missing data leaves the previous list in place rather than clearing
		// it.
		if (data != null && data.getData() != null) {
			students.clear();
			students.addAll(data.getData().getStudents());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoaderReset(Loader<MyClassResponse> loader) {
	}
}
