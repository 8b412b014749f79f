/*
 * Base for a two-tab list screen. Once the activity is created, it finds the views, lets the
 * subclass build adapters, then asks it to load. isAll is the shared state that tells which tab is
 * current. Tab clicks set it and trigger a refresh, and the pull-to-refresh and load-more
 * listeners, shared by both lists, read it to choose loadNewData or loadHotData, with true meaning
 * a refresh and false meaning the next page.
 */
package com.bralanor.wall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralanor.teacher.R;
import com.costum.android.widget.AutoListView;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.itojoy.dto.v3.TimelineResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * A wall with two tabs, "hot" and "new", each a list with pull-to-refresh and load-more. A tab
 * click shows that tab and reloads it; the subclass loads the data.
 */
public abstract class FragmentWall extends RoboSherlockFragment {

	protected List<TimelineResponseData> hotList = new ArrayList<TimelineResponseData>();
	protected List<TimelineResponseData> newList = new ArrayList<TimelineResponseData>();
	protected AutoListView listViewHot;
	protected AutoListView listViewNew;
	protected View wallHintLiner;
	protected TextView wallHotText;
	protected TextView wallNewText;
	/** Whether the "new" tab, the full list, is shown. */
	protected boolean isAll = true;
	protected int currentAllPosition;
	protected int currentPriorityPosition;

	public abstract void initAdapter();

	public abstract void loadNewData(boolean isRefresh);

	public abstract void loadHotData(boolean isRefresh);

	public abstract void loadData();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Finds the views first so that initAdapter and loadData can use the list fields. All
		// three steps need the fragment's view, made in onCreateView.
		initViews();
		initAdapter();
		loadData();
	}

	public void initViews() {
		// Requires the layout to contain every id below; a missing tab text or list makes the
		// listener calls throw.
		View view = getView();
		wallHintLiner = view.findViewById(R.id.wall_hint_liner);
		wallHotText = (TextView) view.findViewById(R.id.wall_hot_text);
		wallNewText = (TextView) view.findViewById(R.id.wall_new_text);
		listViewHot = (AutoListView) view.findViewById(R.id.wall_list_hot);
		listViewNew = (AutoListView) view.findViewById(R.id.wall_list_new);
		wallHotText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the scroll position of the list being left before switching to the hot
				// tab.
				currentAllPosition = listViewNew.getFirstVisiblePosition();
				isAll = false;
				loadHotData(true);
			}
		});
		wallNewText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the hot list's position before switching back to the full list.
				currentPriorityPosition = listViewHot.getFirstVisiblePosition();
				isAll = true;
				loadNewData(true);
			}
		});
		// Routes by isAll rather than by which list fired, so every call goes to the current tab's
		// loader.
		AutoListView.OnRefreshListener refresh = new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (isAll) {
					loadNewData(true);
				} else {
					loadHotData(true);
				}
			}
		};
		AutoListView.OnLoadListener load = new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				if (isAll) {
					loadNewData(false);
				} else {
					loadHotData(false);
				}
			}
		};
		listViewHot.setOnRefreshListener(refresh);
		listViewNew.setOnRefreshListener(refresh);
		listViewHot.setOnLoadListener(load);
		listViewNew.setOnLoadListener(load);
	}
}
