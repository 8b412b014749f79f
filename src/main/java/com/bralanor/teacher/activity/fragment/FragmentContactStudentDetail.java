/*
 * Loads and rates the courses of one home-contact book for a set of students. onViewCreated shows
 * the period and calls request(null), which fetches the courses; show() then builds one row per
 * course in courseRows through CourseAdapter. The save menu item reads each row's rating bar by
 * index and calls request with a map from course name to rate. That call stores the rates and
 * finishes the activity with RESULT_OK. Rows and the courses list must stay in the same order,
 * because saving pairs them by position.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.mobile.util.TimeUtils;
import com.bralanor.teacher.R;
import com.bralanor.teacher.adapter.CourseAdapter;
import com.bralanor.utils.ToastShow;
import com.bralanor.view.HomeBookRatingBar;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.itojoy.dto.v3.Course;
import com.itojoy.dto.v3.HomeBookCoursesResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.util.RoboAsyncTask;

/**
 * The home-contact book of the students that FragmentContactSelectBaby chose: the arguments
 * "ids", "bookid", "title" and the period "start"/"end" in seconds. The book's courses are rated
 * through CourseAdapter's star bars, and "保存" stores the rates for each of the students.
 */
public class FragmentContactStudentDetail extends RoboSherlockFragment {

	@Inject
	private ApiWebServiceClientImpl webServiceClient;

	/**
	 * Read once in onCreate and sent with both the load and the save calls.
	 */
	private ArrayList<String> ids;
	private String bookId;
	/**
	 * Same order as the rows in courseRows; show() rebuilds both together.
	 */
	private final List<Course> courses = new ArrayList<Course>();
	private LinearLayout courseRows;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's save item would not be added to the action bar.
		setHasOptionsMenu(true);
		ids = getArguments().getStringArrayList("ids");
		bookId = getArguments().getString("bookid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_student_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) view.findViewById(R.id.contact_period)).setText(
				TimeUtils.convertTime2DateNoTime(getArguments().getLong("start")) + " ~ "
						+ TimeUtils.convertTime2DateNoTime(getArguments().getLong("end")));
		courseRows = (LinearLayout) view.findViewById(R.id.contact_courses);
		request(null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.feedback, menu);
		MenuItem save = menu.findItem(R.id.action_feedback);
		save.setTitle("保存");
		save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				Map<String, String> rates = new HashMap<String, String>();
				// Row i is paired with course i, since show() adds rows in course order. Before
				// the courses load there are no rows, so saving sends an empty map.
				for (int i = 0; i < courseRows.getChildCount(); i++) {
					HomeBookRatingBar bar = (HomeBookRatingBar) courseRows.getChildAt(i)
							.findViewById(R.id.rb_life);
					// Keyed by course name, so two courses with the same name keep only the later
					// rate.
					rates.put(courses.get(i).getName(), String.valueOf(bar.getRate()));
				}
				request(rates);
				return true;
			}
		});
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Loads the book's courses, or stores the given rates and closes the page.
	 */
	private void request(final Map<String, String> rates) {
		// One task serves both calls: a null rates map means load, and a non-null one means save.
		new RoboAsyncTask<HomeBookCoursesResponse>(getActivity()) {
			@Override
			public HomeBookCoursesResponse call() throws Exception {
				return rates == null ? webServiceClient.getHomeBookCourses(bookId, ids)
						: webServiceClient.rateHomeBookCourses(bookId, ids, rates);
			}

			@Override
			protected void onSuccess(HomeBookCoursesResponse response) {
				// A refused call shows the server message and changes nothing, whether it was a
				// load or a save.
				if (!response.get_metadata().isSucessful()) {
					ToastShow.show(getContext(), response.get_metadata().getMessage());
				} else if (rates != null) {
					ToastShow.show(getContext(), "已保存");
					// A successful save tells the caller RESULT_OK and closes the page.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else {
					show(response.getData());
				}
			}

			@Override
			protected void onException(Exception e) {
				ToastShow.show(getContext(), getString(R.string.error_news_load));
			}
		}.execute();
	}

	private void show(HomeBookCoursesResponse.HomeBookCourses book) {
		// A title passed by the caller wins; only without one does the book's name become the
		// action bar title.
		if (getArguments().getString("title") == null) {
			getSherlockActivity().getSupportActionBar().setTitle(book.getName());
		}
		courses.clear();
		courses.addAll(book.getCourses());
		// Rows are built once into a LinearLayout rather than recycled by a ListView, so every
		// course keeps a live rating bar for the save to read.
		CourseAdapter adapter = new CourseAdapter(getActivity(), courses, true);
		// Old rows are removed first, so a reload does not duplicate them.
		courseRows.removeAllViews();
		for (int i = 0; i < courses.size(); i++) {
			courseRows.addView(adapter.getView(i, null, courseRows));
		}
	}
}
