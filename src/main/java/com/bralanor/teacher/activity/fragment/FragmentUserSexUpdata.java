/*
 * Lets the user pick one of two sex values with two checkboxes that behave as exclusive options,
 * then returns the choice to the hosting activity. The starting value comes from the "content"
 * argument. Any value other than "男" starts with the second box checked and content set to "女".
 * Each click handler keeps exactly one box checked and stores the matching value in content.
 * Saving, from the menu item or the home button, puts content into the result Intent under the key
 * given by the "modle" argument and finishes the activity.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.teacher.R;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

public class FragmentUserSexUpdata extends RoboSherlockFragment{
	private String title;
	private String modle;
	private String content;
	private CheckBox man;
	private CheckBox woman;
	private EditText editText;
	private EditText digital;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			title = getArguments().getString("title");
			content = getArguments().getString("content");
			modle = getArguments().getString("modle");
		}
		setHasOptionsMenu(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_user_sex_updata, container, false);
		man = (CheckBox) view.findViewById(R.id.checkBox_sex_man);
		woman = (CheckBox) view.findViewById(R.id.checkBox_sex_faman);
		return view ; 
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Null or unknown content falls to the else branch, so content always ends up as one of
		// the two values before the listeners run.
		if("男".equals(content)){
			man.setChecked(true);
			woman.setChecked(false);
		}else{
			man.setChecked(false);
			woman.setChecked(true);
			content = "女";
		}
		man.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Clicking a checked box unchecks it, and the handler then switches to the other
				// value, so both boxes are never unchecked at once.
				if(man.isChecked()){
					content = "男";
					woman.setChecked(false);
				}else{
					content = "女";
					woman.setChecked(true);
				}
			}
		});
		woman.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(woman.isChecked()){
					content = "女";
					man.setChecked(false);
				}else{
					content = "男";
					man.setChecked(true);
				}
			}
		});
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.feedback, menu);
		MenuItem menuItem = menu.findItem(R.id.action_feedback);
		menuItem.setTitle("保存");
		menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onSave();
				return true;
			}
		});
		super.onCreateOptionsMenu(menu, inflater);
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Pressing the home arrow also saves, so leaving this way returns the current choice
			// with RESULT_OK.
			onSave();
			getActivity().finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void onSave() {
		Intent intent = new Intent();
		// The result key is whatever "modle" held in the arguments, and the calling activity reads
		// the value under that key.
		intent.putExtra(modle, content);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
}
