/*
 * Displays a curriculum entry's course, work-rest and content strings in three text views. The
 * strings are read from the fragment arguments in onCreate and shown once the activity is created.
 * Selecting any options item closes the host activity.
 */
package com.bralanor.teacher.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.teacher.R;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

public class FragmentCurriculumDetail extends RoboSherlockFragment
        {
	private String workrest;
	private String course;
	private String content;
	private TextView courseTextView;
	private TextView workrestTextView;
	private TextView contentTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();

		// Without arguments, all three strings stay null and the text views are given null.
		if (bundle != null) {
			workrest = bundle.getString("workrest");
			course = bundle.getString("course");
			content = bundle.getString("content");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_curriculum_detail,
				container, false);
	}
	
	/**
	 * The views are filled before super.onActivityCreated runs; they can be found because
	 * onCreateView has already inflated the layout.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		courseTextView = (TextView) getView().findViewById(R.id.course);
		workrestTextView = (TextView) getView().findViewById(R.id.work);
		contentTextView = (TextView) getView().findViewById(R.id.content);

		courseTextView.setText(course);
		workrestTextView.setText(workrest);
		contentTextView.setText(content);
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, whatever its id, finishes the activity before the superclass handles it.
		getActivity().finish();
		return super.onOptionsItemSelected(item);
	}

	
}
